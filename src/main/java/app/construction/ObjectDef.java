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

    public ObjectDef(Document document, boolean solution, int index) {
        this.document = document;
        this.solution = solution;
        this.index = index;
    }
}
