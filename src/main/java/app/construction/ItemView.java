package app.construction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * An item as a port shows it (Item.createView): it paints the item at its place with the wires
 * into its input pins, and takes the mouse presses on it. A press near one of its output pins
 * draws a wire, which a release near an input pin of an item connects; any other press moves a
 * movable item. The port hands the events over with coordinates relative to the item's corner.
 */
public class ItemView extends MouseAdapter implements MouseInteractive {

    /** How near a press or a release must be to a pin to take it, in pixels. */
    public static final int PIN_REACH = 8;

    public final Item item;

    /** The output pin a wire is being drawn from, and where its loose end is; null when none. */
    private Pin wire;
    private int wireX, wireY;
    /** Where the press took the item, relative to its corner, while it is moved. */
    private int grabX = -1, grabY;

    private final PlaceholderPanel painter = new PlaceholderPanel() {
        public void paint(Graphics g) {
            // the port translated g to the item's corner; the item paints at its own place
            g.translate(-item.x, -item.y);
            item.paint(g, port());
            g.setColor(Color.black);
            if (item instanceof HardwareElement) {
                Vector inputs = ((HardwareElement) item).inputs;
                for (int i = 0; i < inputs.size(); i++) {
                    Pin p = (Pin) inputs.elementAt(i);
                    if (p.source != null && p.source.owner != null)
                        g.drawLine(p.source.owner.x + p.source.x, p.source.owner.y + p.source.y,
                                item.x + p.x, item.y + p.y);
                }
            }
            if (wire != null)
                g.drawLine(item.x + wire.x, item.y + wire.y, wireX, wireY);
            g.translate(item.x, item.y);
        }

        public Dimension getPreferredSize() {
            return new Dimension(item.width, item.height);
        }
    };

    public ItemView(Item item) {
        this.item = item;
    }

    private ViewPort port() {
        Document doc = item.getDocument();
        return doc == null || doc.ports.getViewCount() == 0 ? null : doc.ports.getView(0);
    }

    /** The pin among pins that lies within reach of (x, y) in the port, or null. */
    private static Pin pinAt(Item owner, Vector pins, int x, int y) {
        for (int i = 0; i < pins.size(); i++) {
            Pin p = (Pin) pins.elementAt(i);
            if (Math.abs(owner.x + p.x - x) <= PIN_REACH && Math.abs(owner.y + p.y - y) <= PIN_REACH)
                return p;
        }
        return null;
    }

    public void mousePressed(MouseEvent e) {
        if (item instanceof HardwareElement)
            wire = pinAt(item, ((HardwareElement) item).outputs, item.x + e.getX(), item.y + e.getY());
        grabX = wire == null && item.movable ? e.getX() : -1;
        grabY = e.getY();
        wireX = item.x + e.getX();
        wireY = item.y + e.getY();
    }

    public void mouseDragged(MouseEvent e) {
        ViewPort port = (ViewPort) e.getSource();
        if (wire != null) {
            wireX = item.x + e.getX();
            wireY = item.y + e.getY();
        } else if (grabX >= 0) {
            item.setLocation(item.x + e.getX() - grabX, item.y + e.getY() - grabY);
            item.getDocument().construction.dirty = true;
        }
        port.repaint();
    }

    /** A wire let go near an input pin of a hardware element connects that pin to it. */
    public void mouseReleased(MouseEvent e) {
        if (wire != null) {
            Vector items = item.getDocument().overlayRoot.children;
            for (int i = 0; i < items.size(); i++) {
                if (!(items.elementAt(i) instanceof HardwareElement))
                    continue;
                HardwareElement h = (HardwareElement) items.elementAt(i);
                Pin in = pinAt(h, h.inputs, item.x + e.getX(), item.y + e.getY());
                if (in != null) {
                    in.connect(wire);
                    item.getDocument().construction.dirty = true;
                    break;
                }
            }
            wire = null;
        }
        grabX = -1;
        ((ViewPort) e.getSource()).repaint();
    }

    public PaintTarget getComponent() {
        return painter;
    }

    public MouseListener getMouseListener() {
        return this;
    }

    public MouseMotionListener getMouseMotionListener() {
        return this;
    }

    // an item on a port has no attributes of its own

    public Vector getAttributes() {
        return new Vector();
    }

    public void setAttribute(ElementItem name, ElementItem value) {
    }

    public void save(Attribute2 attr, Value value) throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attr, value);
    }

    public Object read(Attribute2 attr, AttributeReader reader) throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attr, null);
    }

    public AttributeInfo[] getChildren() {
        return EMPTY_NODES;
    }

    public void addChild(InspectorListener child) {
    }

    public void removeChild(InspectorListener child) {
    }
}
