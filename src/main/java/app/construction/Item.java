package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Vector;

import de.telnetec.math.Complex;

/**
 * Something shown on a palette or in the overlay above a view: an icon with a name at a position,
 * a second icon for when it is active or under the mouse, and child nodes (for a hardware element,
 * its pins). Palette places new items with init and moves them in and out of sight with slide;
 * copies made from a palette item keep it as their template. Attached to a document, an item is
 * shown on its ports at its place (an Overlay2, with an ItemView on each port) and written into
 * its files as a hardware block.
 */
public abstract class Item extends Overlay implements Overlay2 {

    public int x, y;
    public int width, height;
    public String name;
    public boolean movable;
    public int group;

    /** The image that createGraphics made last. */
    public Image image;
    public Image icon, hoverIcon;
    public Color background;

    public Vector children = new Vector();

    /** The palette item this one was copied from. */
    public Item template;
    /** How many copies were made of this item; the next copy gets this number in its name. */
    public int copyCount = 0;

    public Document document;

    /** Makes the icons with background c, places the item at (x, y) and sets it up. */
    public abstract void init(Color c, int x, int y);

    /** Moves the item up or down to the given top edge, keeping its horizontal place. */
    public void slide(int top) {
        y = top;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getHeight() {
        return height;
    }

    /** Moves the item; the ports of its document place its view anew. */
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
        for (int i = 0; document != null && i < document.ports.getViewCount(); i++) {
            document.ports.getView(i).layoutOverlays();
        }
    }

    /** The place as a hardware block of a file gives it: setLocation(120,40); */
    public void setLocation(Complex x, Complex y) {
        setLocation((int) x.re, (int) y.re);
    }

    public Point getPosition() {
        return new Point(x, y);
    }

    /** Placed from the port's top left corner. */
    public int getPriority() {
        return 0;
    }

    public MouseInteractive createView() {
        return new ItemView(this);
    }

    /**
     * Writes the item as the hardware block that ScriptParser.parseHardware reads back: its class,
     * its place, and the calls of writeContents.
     */
    public void write(PrintWriter out) {
        String cls = getClass().getName();
        out.println("hardware {" + cls.substring(cls.lastIndexOf('.') + 1) + "();");
        out.println("   setLocation(" + x + "," + y + ");");
        writeContents(out);
        out.println("}");
    }

    /** The calls of the item's block after its place; none here. */
    public void writeContents(PrintWriter out) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setHoverIcon(Image hoverIcon) {
        this.hoverIcon = hoverIcon;
    }

    public Image getIdleImage() {
        return icon;
    }

    /** The hover icon, or the plain icon when there is none. */
    public Image getActiveImage() {
        return hoverIcon != null ? hoverIcon : icon;
    }

    public void setTemplate(Item template) {
        this.template = template;
    }

    public void setDocument(Document doc) {
        document = doc;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Starts a new w by h icon filled with c and returns its graphics, drawing in black. The icon
     * is in image; c is kept as the background of the item.
     */
    public Graphics createGraphics(Color c, int w, int h) {
        background = c;
        image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        if (c != null) {
            g.setColor(c);
            g.fillRect(0, 0, w, h);
        }
        g.setColor(Color.black);
        return g;
    }

    /** Clears the item's area to its background. */
    public void drawBackground(Graphics g) {
        if (background != null) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        g.setColor(Color.black);
    }

    public void paint(Graphics g, Component c) {
        g.drawImage(getIdleImage(), x, y, c);
    }

    /** Attaches the item to doc, which it then keeps as its document, and shows it on its ports. */
    public void attachTo(Document doc) {
        setDocument(doc);
        super.attachTo(doc);
        doc.addOverlay(this);
    }

    /**
     * Draws the item onto c, when c can be drawn on. An item that was not set up yet (one read
     * from a file) is set up first, at its place, with the given background.
     */
    public void paintTo(Color background, int w, int h, Component c) {
        if (icon == null) {
            init(background, x, y);
        }
        Graphics g = c.getGraphics();
        if (g != null) {
            paint(g, c);
            g.dispose();
        }
    }
}
