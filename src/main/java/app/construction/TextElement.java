package app.construction;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

/**
 * Text element: writes its script form and exposes its text as the
 * properties "val" and "text".
 */
public class TextElement extends AbstractDockablePG {
    private static final Logger logger = Logger.getLogger("de.telnetec.geometry.PGText");
    /** Current label string to print. */
    public String label = "_";

    public TextElement() {

    }

    /**
     * {@inheritDoc}
     */
    public boolean isSelectable(PGElement obj) {
        // Always false, so this check never allows a text element to be selected.
        return false;

    }

    /**
     * {@inheritDoc}
     */
    public void setController(Document controller) {
        this.controller = controller;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDraggable(PGElement m) {
        // Always false, so text elements are never draggable through this check.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void writeScript(PrintWriter cd, CindyWriter o) {

        super.writeScript(cd, o);

        // Script order: text first, then type only for a Calculation, width only for an
        // EditableText, then properties. The construction must be a TextObject or this cast
        // throws.
        cd.println(this + ".setText("
                + CindyFiles.quoteString(((TextObject) construction).getText())
                + ");");
        if (construction instanceof de.telnetec.algorithms.Calculation) {
            cd.println(this + ".setType("
                    + ((Calculation) construction).getMode() + ");");
        }
        if (construction instanceof de.telnetec.algorithms.EditableText) {
            cd.println(this + ".setWidth("
                    + ((EditableText) construction).getMaxWidth() + ");");
        }

        writeProperties(cd);
        if (getDockingStrategy() != null)
            cd.println(this + ".setDock" + describeDock() + ";");
        
    }

    /**
     * Writes the attributes of the text as script lines "name.setAttribute(...)" (see
     * AttributeLoader.writeAttributes), read back by setAttribute.
     */
    public void writeProperties(PrintWriter out) {
        AttributeLoader.writeAttributes(out, this + ".", this);
    }

    /**
     * {@inheritDoc}
     */
    public void setText(ElementItem n) {
        setText(n.label);
    }

    /**
     * {@inheritDoc}
     */
    public void setType(Complex type) {
        ((TextObject) construction).setType((int) type.re);
        // Only the real part is used, truncated, so 2.9 + 1i sets type 2; the construction is
        // updated right after.
        construction.update();
    }

    public void setWidth(Complex type) {
    }

    /**
     * {@inheritDoc}
     */
    public void setText(String string) {
        ((TextObject) construction).setText(string);
        // The construction is updated right after every text change.
        construction.update();
    }

    /**
     * {@inheritDoc}
     */
    public String getLabelText(AttributeReader f) {
         {
            // Returns the label field, not the text held by the construction.
            return label;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String getTypeName() {
        return "Text";
    }

    /**
     * Return the first dependency that is a {@link ComplexNumberElement}.
     */
    public ComplexNumberElement findLabelElement() {
        // Returns the first match in dependency order, or null when there is none.
        PGElement[] deps = construction.getDependencies();
        for (int i = 0; i < deps.length; i++) {
            PGElement element = deps[i];
            if (element instanceof ComplexNumberElement) {
                return (ComplexNumberElement)element;
            }          
        }
        return null;
    }
    
    public ElementView createRenderer(ElementVisitor v) {
    	return v.createRenderer(this);
    }

    /** {@inheritDoc} */
    public int getAttributeCode(String name) {
        // "val" and "text" both map to PROPERTY_TEXT, so either name reads and writes the same
        // value.
        if (name.equals("val"))
            return PROPERTY_TEXT;

        if (name.equals("text"))
            return PROPERTY_TEXT;
        return super.getAttributeCode(name);
    }
    /** property code of the text. */
    public static final int PROPERTY_TEXT = 34;

    /** {@inheritDoc} */
    public void evaluateAttribute(int setting, FormulaNode m) {
        m.result = null;
        switch (setting) {
        case PROPERTY_TEXT:
            // The text property reports label, the same string getLabelText returns.
            m.result = m.asFormulaString();
            ((FormulaString)m.result).setValue(label);
            break;

        default:
            super.evaluateAttribute(setting, m);
            break;
        }
    }

    /** {@inheritDoc} */
    public void assignAttribute(int property, Element value, Kernel u) {
        switch (property) {

        case PROPERTY_TEXT:
            // A null value leaves the text unchanged but is still passed to the superclass below.
            if (value != null)
                setText(value.asString());
            break;

        default:
            break;
        }
        // The superclass sees every property, PROPERTY_TEXT included, after it is handled here.
        super.assignAttribute(property, value, u);
    }

    /** {@inheritDoc} */
    public void setLabelFor(ElementItem n) {
        // Each call is logged; the element is then selected and this text is added as its label.
        logger.debug("obsolete usage of setLabelFor");
        controller.selectElement(n.element);
        controller.addLabel(this);
    }


    /** The document the text belongs to; it selects elements and adds labels for it. */
    public Document controller;

    /** The text belongs to the document doc (the same as setController). */
    public void setDocument(Document doc) {
        setController(doc);
    }

    /**
     * The point in world coordinates the text hangs from (labelPoint), as the text mode sets it
     * where the text is placed.
     */
    public de.telnetec.math.Vec origin = labelPoint;
}
