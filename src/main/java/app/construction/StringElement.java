/*
 * Wraps a string as an element of kind 13 that is ordered only against other kind 13 elements.
 */
package app.construction;

public class StringElement implements Element {
    private String text;

    public StringElement(String text) {
        this.text = text;
    }

    public int getKind() {
        return 13;
    }

    public boolean isNumeric() {
        return false;
    }

    /**
     * Uses String.compareTo, so "Apple" sorts before "apple". Any other kind returns false, so
     * mixed comparisons are never less in either direction.
     */
    public boolean isLessThan(Element e) {
        if (e.getKind() == 13) {
            String text2 = e.describe();
            return 0 > text.compareTo(text2);
        }
        return false;
    }

    public String describe() {
        return text;
    }

    public Matrix2 toList() {
        return null;
    }

    public Element self() {
        return this;
    }

    /**
     * Strings are immutable, so returning this instance serves as the copy.
     */
    public Element copyValue() {
        return this;
    }
}
