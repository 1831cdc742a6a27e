package app.construction;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Vector;

import de.telnetec.math.Complex;

/**
 * A part of a logic circuit (package de.telnetec.hardware): gates, clock, counter, flip-flops.
 * It has input and output pins, which are also its children in that order. update reads the
 * inputs, writes the outputs and tells whether anything changed; settle runs update over a whole
 * circuit until the signals stop changing.
 */
public abstract class HardwareElement extends Item {

    public Vector inputs = new Vector();
    public Vector outputs = new Vector();

    /** Computes the outputs from the inputs; true when the element's state changed. */
    public abstract boolean update();

    /** The icon of the element on background c. */
    public abstract Image createIcon(Color c);

    /**
     * Updates every hardware element among items, round after round, until a round in which no
     * element changes, or maxRounds rounds. Elements read their inputs straight from the output
     * pins they are connected to, so a change travels one element further each round. Returns
     * true when the signals settled, false when they were still changing (for example in a ring
     * oscillator) after maxRounds rounds.
     */
    public static boolean settle(Vector items, int maxRounds) {
        for (int round = 0; round < maxRounds; round++) {
            boolean changed = false;
            for (int i = 0; i < items.size(); i++) {
                Object o = items.elementAt(i);
                if (o instanceof HardwareElement && ((HardwareElement) o).update()) {
                    changed = true;
                }
            }
            if (!changed) {
                return true;
            }
        }
        return false;
    }

    // ------------------ pins ----------------------

    public void addInput(String name, int x, int y) {
        Pin p = new Pin(name, x, y);
        p.owner = this;
        inputs.addElement(p);
        children.insertElementAt(p, inputs.size() - 1);
    }

    public void addOutput(String name, int x, int y) {
        Pin p = new Pin(name, x, y);
        p.owner = this;
        outputs.addElement(p);
        children.addElement(p);
    }

    // ------------------ wires in a file ----------------------

    /**
     * A wire as a hardware block of a file gives it: connect(0,"Q",1,"In"); connects the input
     * pin In of the document's hardware item 1 to the output pin Q of its item 0 (items counted in
     * the order they were read). A wire is written into the block of the later of its two items,
     * so both are there when it is read back.
     */
    public void connect(Complex from, ElementItem output, Complex to, ElementItem input) {
        Vector items = document.overlayRoot.children;
        Pin source = named(((HardwareElement) items.elementAt((int) from.re)).outputs, output.label);
        named(((HardwareElement) items.elementAt((int) to.re)).inputs, input.label).connect(source);
    }

    private static Pin named(Vector pins, String name) {
        for (int i = 0; i < pins.size(); i++) {
            if (((Pin) pins.elementAt(i)).name.equals(name))
                return (Pin) pins.elementAt(i);
        }
        throw new IllegalArgumentException("no pin " + name);
    }

    /** The link of the element to the construction (see GeoExport); none here. */
    public void writeConnection(PrintWriter out) {
    }

    /** The link to the construction, then the wires that end at this item or at one before it. */
    public void writeContents(PrintWriter out) {
        writeConnection(out);
        Vector items = document.overlayRoot.children;
        int k = items.indexOf(this);
        for (int j = 0; j <= k; j++) {
            if (!(items.elementAt(j) instanceof HardwareElement))
                continue;
            Vector in = ((HardwareElement) items.elementAt(j)).inputs;
            for (int p = 0; p < in.size(); p++) {
                Pin pin = (Pin) in.elementAt(p);
                int i = pin.source == null ? -1 : items.indexOf(pin.source.owner);
                if (i >= 0 && i <= k && (i == k || j == k))
                    out.println("   connect(" + i + "," + CindyFiles.quoteString(pin.source.name) + "," + j
                            + "," + CindyFiles.quoteString(pin.name) + ");");
            }
        }
    }

    public Vector copyInputs() {
        return copyPins(inputs);
    }

    public Vector copyOutputs() {
        return copyPins(outputs);
    }

    private static Vector copyPins(Vector pins) {
        Vector v = new Vector(pins.size());
        for (int i = 0; i < pins.size(); i++) {
            v.addElement(((Pin) pins.elementAt(i)).copy());
        }
        return v;
    }

    public void setInputs(Vector pins) {
        inputs = pins;
        rebuildChildren();
    }

    public void setOutputs(Vector pins) {
        outputs = pins;
        rebuildChildren();
    }

    private void rebuildChildren() {
        children.removeAllElements();
        for (int i = 0; i < inputs.size(); i++) {
            children.addElement(inputs.elementAt(i));
        }
        for (int i = 0; i < outputs.size(); i++) {
            children.addElement(outputs.elementAt(i));
        }
    }

    // ------------------ icons ----------------------

    /** The icon framed in red, shown while the mouse is over the element. */
    public Image createHoverIcon(Color c) {
        Image hover = createIcon(c);
        Graphics g = hover.getGraphics();
        g.setColor(Color.red);
        g.drawRect(0, 0, hover.getWidth(null) - 1, hover.getHeight(null) - 1);
        g.dispose();
        return hover;
    }

    /** The body of a gate icon, between the input stubs (to x 10) and the output stub (from 35). */
    public void drawFrame(Graphics g) {
        drawBox(g, 10, 5, 25, 50);
    }

    /** The body of a 45 by 60 icon with short stubs, from x 7 to 37. */
    public void drawBase(Graphics g) {
        drawBox(g, 7, 5, 30, 50);
    }

    /** The body of a w by h icon with short stubs. */
    public void drawBody(Graphics g, int w, int h) {
        drawBox(g, 7, 5, w - 14, h - 10);
    }

    /** A lamp in colour c filling a 30 by 30 icon right of its input stub. */
    public void drawSymbol(Graphics g, Color c) {
        g.setColor(c);
        g.fillOval(5, 5, 20, 20);
        g.setColor(Color.black);
        g.drawOval(5, 5, 20, 20);
    }

    /**
     * The name of the element (or, before it has one, of its class), centred on (cx, cy) in
     * colour c on a dark patch.
     */
    public void drawLabel(Graphics g, int cx, int cy, Color c) {
        String label = name;
        if (label == null) {
            label = getClass().getName();
            label = label.substring(label.lastIndexOf('.') + 1);
        }
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(label);
        int h = fm.getAscent();
        g.setColor(Color.darkGray);
        g.fillRect(cx - w / 2 - 1, cy - h / 2 - 1, w + 2, h + 2);
        g.setColor(c);
        g.drawString(label, cx - w / 2, cy + h / 2);
        g.setColor(Color.black);
    }

    private static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        g.fillRect(x, y, w, h);
        g.setColor(Color.lightGray);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(Color.black);
    }
}
