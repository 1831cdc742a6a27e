package app.construction;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

/**
 * The component the hardware of a document is shown on (see Document.initialize): the overlays
 * attached to the document (Overlay.attachTo) are its children and paint themselves onto it, in
 * the order they were attached.
 */
public class OverlayRoot extends Component {

    public Vector children = new Vector();

    public void paint(Graphics g) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof Item) {
                ((Item) child).paint(g, this);
            }
        }
    }
}
