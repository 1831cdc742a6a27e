/*
 * A construction element that holds a complex value, has type code "z" and exposes one formula
 * attribute, "val". Its availability follows the value's validity, and it hides itself when the
 * value turns invalid while it was still selectable. Every event handler registered on it is also
 * given the value as an item.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

public class ComplexNumberElement extends PGElement {
    private static final Logger log = Logger.getLogger("de.telnetec.geometry.PGNumber");

    private static String typeName = "PGNumber";
    public Complex value = new Complex();

    public void addEventHandler(ElementType t) {
        super.addEventHandler(t);
        // The handler also receives the value itself as an item; removeEventHandler takes it out
        // again.
        t.addItem(this.value);
    }

    public void removeEventHandler(ElementType t) {
        super.removeEventHandler(t);
        t.removeItem(this.value);
    }

    public boolean isAvailable() {
        // Example: a selectable, visible element whose value turns invalid becomes hidden and
        // unselectable. On the next call selectable is already false, so hidden clears.
        boolean available = this.value.isValid();
        // hidden reads the old selectable flag before the next line overwrites it with the current
        // validity.
        this.hidden = ((this.selectable) && (!available) && (this.appearance != null) && (this.appearance.visibility != 0));
        this.selectable = available;
        return available;
    }

    public boolean isRelatedTo(PGElement e) {
        log.debug(e);
        log.debug(this);
        // Related only to another element of exactly this class (subclasses never match) whose
        // value equalsValue this one.
        boolean r = (e.getClass() == getClass()) && (((ComplexNumberElement)e).value.equalsValue(this.value));
        log.debug(r ? "True" : "False");

        return r;
    }

    public boolean isCompatibleWith(PGElement e) {
        // Always false, whatever the other element is.
        return false;
    }

    public String getTypeCode() {
        return "z";
    }

    public String getValueString(AttributeReader reader) {
        StringBuffer sb = new StringBuffer(30);
        AttributeReader.append(sb, this.value);
        return sb.toString();
    }

    public Complex scratch = new Complex();

    public int getAttributeCode(String name) {
        if (name.equals("val")) {
            // "val" maps to code 1, which evaluateAttribute answers. Other names and codes go to
            // the superclass.
            return 1;
        }
        return super.getAttributeCode(name);
    }

    public void evaluateAttribute(int code, FormulaNode node) {
        switch (code) {
        case 1:
            // asComplex supplies the node's result object, and this element's value is then
            // assigned into it.
            node.result = node.asComplex();
            ((Complex)node.result).assign(this.value);
            return;
        }
        super.evaluateAttribute(code, node);
    }

    public ElementView createRenderer(ElementVisitor x) {
        return x.createRenderer(this);
    }

    public Element getOwner() {
        // A null value is replaced with a new Complex before it is returned.
        if (this.value == null) {
            this.value = new Complex();
        }
        this.value.assign(this.value);
        return this.value;
    }
}
