package app.construction;

import de.telnetec.geometry.AbstractDockablePG;

/**
 * The element of a button: a box that docks like a text and shows the caption of the LogicButton
 * that makes it, raised or pressed.
 */
public class TextBox extends AbstractDockablePG {

    public ElementView createRenderer(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }
}
