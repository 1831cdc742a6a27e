package app.construction;

/**
 * The level on a wire between hardware pins. isSet tells whether the line is asserted (logical
 * 1). Lines are active-low: an asserted line is pulled electrically low, so isHigh, the electrical
 * level, is the complement of isSet, and an open input reads high, that is, not set. A gate that
 * wants all inputs asserted therefore tests that none of them reads high.
 */
public final class Signal extends Value {

    public static final Signal SET = new Signal(true);

    public static final Signal CLEAR = new Signal(false);

    private final boolean set;

    private Signal(boolean set) {
        this.set = set;
    }

    /** The shared signal for a logical level. */
    public static Signal valueOf(boolean set) {
        return set ? SET : CLEAR;
    }

    public boolean isSet() {
        return set;
    }

    public boolean isHigh() {
        return !set;
    }

    public boolean asBoolean() {
        return set;
    }

    public String toString() {
        return set ? "1" : "0";
    }
}
