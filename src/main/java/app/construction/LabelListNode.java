/*
 * Attribute2 node that carries an array of label strings, stored as passed. accept ignores the
 * name and calls visitLabels.
 */
package app.construction;

public class LabelListNode extends Attribute2 {
    private String[] labels;

    public LabelListNode(int refMask, int changeMask, int left, int right, String[] labels) {
        super(refMask, changeMask, left, right);
        this.labels=labels;
    }
    public String[] getLabels() { return labels;}

    public void accept(Visitor v,String name) {
        v.visitLabels(this);
    }
}
