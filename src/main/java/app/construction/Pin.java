package app.construction;

/**
 * An input or output connector of a hardware element, at (x, y) relative to the element's corner.
 * An output pin holds the signal its element writes with setValue. An input pin connected to an
 * output pin reads that pin's signal; an open input reads its own signal, not set at the start.
 */
public class Pin implements PropertyNode {

    public String name;
    public int x, y;
    public Signal signal = Signal.CLEAR;

    /** The item the pin belongs to (see HardwareElement.addInput), or null. */
    public Item owner;

    /** The pin this one reads from, or null. */
    public Pin source;

    public Pin(String name, int x, int y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public Signal getSignal() {
        return source != null ? source.getSignal() : signal;
    }

    public void setValue(boolean set) {
        signal = Signal.valueOf(set);
    }

    /** Wires this pin to source; null opens it again. */
    public void connect(Pin source) {
        this.source = source;
    }

    public Signal getValue() {
        return getSignal();
    }

    /** A new open pin with the same name and place. */
    public Pin copy() {
        return new Pin(name, x, y);
    }

    public String toString() {
        return name + "=" + getSignal();
    }
}
