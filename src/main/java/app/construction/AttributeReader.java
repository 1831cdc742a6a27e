package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * Turns numbers, complex numbers and coordinate vectors into text for attribute values, value
 * strings of elements and saved files. An instance carries a precision: STANDARD keeps every digit
 * (text that is read back, as in .cdy files), DEFAULT rounds for display. The static append methods
 * write in the STANDARD form, so they also serve where no reader is at hand.
 *
 * Complex numbers are written like Complex.toText: "1.5", "2.0*i", "1.0+2.0*i", "1.0-2.0*i";
 * vectors as "[x, y, z]" of such numbers.
 */
public class AttributeReader {

    /** Rounds to two decimals, for values shown in views and the inspector. */
    public static final AttributeReader DEFAULT = new AttributeReader(2);

    /** Keeps the full precision, for text that is read back. */
    public static final AttributeReader STANDARD = new AttributeReader(-1);

    /** Decimals kept, or -1 for all. */
    private final int decimals;
    private final double scale;

    public AttributeReader(int decimals) {
        this.decimals = decimals;
        this.scale = decimals < 0 ? 0 : Math.pow(10, decimals);
    }

    /**
     * The reader of a document (Document.cursorHandler), which its views and text rows format
     * values with: it rounds like DEFAULT.
     */
    public AttributeReader(Object document) {
        this(DEFAULT.decimals);
    }

    /** Rounds x to this reader's precision; -0.0 becomes 0.0. */
    private double round(double x) {
        if (decimals >= 0 && !Double.isNaN(x) && !Double.isInfinite(x))
            x = Math.round(x * scale) / scale;
        return x + 0.0;
    }

    public void appendNumber(StringBuffer sb, double x) {
        sb.append(round(x));
    }

    /** Writes re + im*i, leaving out a zero part (a zero number is written "0.0"). */
    public void appendComplex(StringBuffer sb, double re, double im) {
        double r = round(re);
        double i = round(im);
        if (i == 0) {
            sb.append(r);
        } else if (r == 0) {
            sb.append(i).append("*i");
        } else {
            sb.append(r);
            if (i >= 0)
                sb.append('+');
            sb.append(i).append("*i");
        }
    }

    /** Writes the homogeneous coordinates as they are, "[x, y, z]". */
    public void appendVec(StringBuffer sb, Vec v) {
        sb.append('[');
        appendComplex(sb, v.xr, v.xi);
        sb.append(", ");
        appendComplex(sb, v.yr, v.yi);
        sb.append(", ");
        appendComplex(sb, v.zr, v.zi);
        sb.append(']');
    }

    public void appendVec2(StringBuffer sb, Vec2 v) {
        sb.append('[');
        appendComplex(sb, v.xr, v.xi);
        sb.append(", ");
        appendComplex(sb, v.yr, v.yi);
        sb.append(']');
    }

    public static void append(StringBuffer sb, Complex c) {
        STANDARD.appendComplex(sb, c.re, c.im);
    }

    public static void append(StringBuffer sb, Vec v) {
        STANDARD.appendVec(sb, v);
    }
}
