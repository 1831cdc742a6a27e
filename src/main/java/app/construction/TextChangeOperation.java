package app.construction;

/**
 * Saved text of a text element, for undoing an edit of it (AddTextMode). It captures the text the
 * element's construction holds, writes it back on undo, and as callback brings the element and
 * the document up to date afterwards.
 */
public class TextChangeOperation implements UndoTarget, Callback {

    private TextElement element;
    private Document document;
    private String text;

    public TextChangeOperation(TextElement element, Document document) {
        this.document = document;
        if (element != null) {
            capture(element);
        }
    }

    public void capture(Object value) {
        element = (TextElement) value;
        text = ((TextObject) element.construction).getText();
    }

    public void apply(Object value) {
        ((TextElement) value).setText(text);
    }

    /**
     * True when the element already holds the saved text.
     */
    public boolean matches(Object value) {
        String now = ((TextObject) ((TextElement) value).construction).getText();
        return now == null ? text == null : now.equals(text);
    }

    /**
     * An empty operation for the same document; capture fills it.
     */
    public UndoTarget copy() {
        return new TextChangeOperation(null, document);
    }

    public boolean execute() {
        element.construction.updateOutputs();
        document.refresh();
        return true;
    }

    public String toString() {
        return "TextChange " + text;
    }
}
