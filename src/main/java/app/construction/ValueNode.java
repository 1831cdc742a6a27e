/*
 * Attribute2 node that passes itself and its name to the visitor's visitValue.
 */
package app.construction;

public class ValueNode extends Attribute2 {

    public ValueNode(int refMask, int changeMask, int left, int right) {
        super(refMask, changeMask, left, right);
    }

    public void accept(Visitor v, String name) {
        v.visitValue(this, name);
    }

}
