package app.construction;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;

/**
 * A text element that serves as the label of another PGElement.
 */
public class LabelPG extends TextElement {

    private PGElement labelFor;

    /**
     * The setLabelFor call is written only when a target exists. Both this element and the target
     * appear through their toString.
     */
    public void writeScript(PrintWriter pw, CindyWriter cw) {
        super.writeScript(pw, cw);
        if (labelFor != null) {
            pw.println(this + ".setLabelFor(" + labelFor + ");");
        }
    }

    /**
     * Returns the type name of this element.
     */
    public String getTypeName() {
        return "Label";
    }

    public PGElement getLabelFor() {
        return labelFor;
    }

    /**
     * Only the item's element is kept, not the item itself.
     */
    public void setLabelFor(ElementItem itemFor) {
        setLabelElement(itemFor.element);
    }

    public void setLabelElement(PGElement labelFor) {
        this.labelFor = labelFor;
    }

    public ElementView createRenderer(ElementVisitor visitor) {
	return visitor.createRenderer(this);
    }

    public void setLabelFor(PGElement labelFor) {
        setLabelElement(labelFor);
    }

    /**
     * The label belongs to the document doc (see TextElement.setController).
     */
    public void setDocument(Document doc) {
        setController(doc);
    }
}
