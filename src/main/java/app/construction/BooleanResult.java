package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * The output of a test between elements, such as an incidence or an equality: result holds
 * whether it held. Elements may take their validity from it.
 */
public class BooleanResult extends PGElement {

    public BooleanValue result = new BooleanValue();

    public ElementView createRenderer(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }
}
