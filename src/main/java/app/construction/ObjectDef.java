package app.construction;

/**
 * One entry of an exercise, read from a hint{...} or a solution{...} block of a .cdy file: the
 * document it belongs to, whether it is a solution (else a hint), and its place among the
 * entries of its kind. The calls in the block are made on it.
 */
public class ObjectDef {

    public Document document;
    public boolean solution;
    public int index;

    /** What the console shows for this entry; it may hold console commands such as openURL. */
    private String text = "";

    public ObjectDef(Document document, boolean solution, int index) {
        this.document = document;
        this.solution = solution;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    /** The call setText("...") of the block hands over its text as the parser reads it. */
    public void setText(ElementItem text) {
        this.text = text.label;
    }
}
