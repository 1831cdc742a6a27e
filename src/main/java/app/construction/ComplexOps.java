package app.construction;

import de.telnetec.math.Complex;

/**
 * Applies simple operations (ceiling, floor, rounding, part extraction) to
 * complex numbers and, element by element, to lists, and combines two
 * values of these kinds.
 */
public class ComplexOps {

    /**
     * Apply {@code ceil} to a complex number, treating real and imaginary
     * parts independently.
     *
     * @param value input complex value
     * @return complex number whose real/imag parts are the ceilings of the input parts
     */
    public static Complex ceil(Complex value) {
        // Each part is ceiled on its own, so ceil(1.2 - 1.7i) is 2 - 1i; the input is left
        // unchanged.
        return new Complex(Math.ceil(value.re), Math.ceil(value.im));
    }

    /**
     * Apply {@code ceil} to each element of a list.
     *
     * <p>Elements are processed through {@link #ceilValue(Sized)}.  An
     * element that is not a {@link Sized} becomes {@code null} in the result list.</p>
     *
     * @param list input list
     * @return new list containing ceiling of every element
     */
    public static Matrix2 ceilList(Matrix2 list) {
        // A fresh list is built, so the input list is not modified, and each result sits at the
        // same index as its source element.
        final Matrix2 result = new Matrix2();
        for (int i = 0; i < list.size(); i++) {
            // Every element must be a Element or this cast throws ClassCastException; a null
            // element passes the cast and then fails the instanceof test.
            final Element param = (Element) list.get(i);
            if (param instanceof Sized) {
                result.add(ceilValue((Sized) param));
            } else {
                // A null placeholder keeps the result the same length as the input.
                result.add(null);
            }
        }
        return result;
    }

    /**
     * Generic ceil dispatcher for {@link Sized} values.
     *
     * @param prop value to be ceiled (may be null)
     * @return ceiled value or list, or {@code null} if not supported
     */
    public static Sized ceilValue(final Sized prop) {
        // A null input yields null rather than an exception.
        if (prop == null) return null;

        Sized result = null;

        // Code 2 marks a complex value and 14 a list; nested lists recurse through ceilList, so
        // lists of any depth are handled.
        switch (prop.getKind()) {
            case 2: // complex
                result = ceil((Complex) prop);
                break;
            case 14: // list
                result = ceilList((Matrix2) prop);
                break;
            // Any other kind returns null, which the list helpers then store as that element's
            // result.
            default:
                // no other types are supported
                break;
        }

        return result;
    }

    /**
     * Apply {@code floor} to a complex number, treating real and imaginary
     * parts independently.
     *
     * @param value input complex value
     * @return complex number whose real/imag parts are the floors of the input parts
     */
    public static Complex floor(Complex value) {
        // floor(1.2 - 1.7i) is 1 - 2i; negative parts move away from zero.
        return new Complex(Math.floor(value.re), Math.floor(value.im));
    }

    /**
     * Apply {@code floor} to each element of a list.
     *
     * @param list input list
     * @return new list containing floor of every element
     */
    public static Matrix2 floorList(Matrix2 list) {
        // Same shape as ceilList: a new list with one entry per input element, and null for
        // elements that are not Sized or not supported.
        final Matrix2 result = new Matrix2();
        for (int i = 0; i < list.size(); i++) {
            final Element param = (Element) list.get(i);
            if (param instanceof Sized) {
                result.add(floorValue((Sized) param));
            } else {
                result.add(null);
            }
        }
        return result;
    }

    /**
     * Generic floor dispatcher for {@link Sized} values.
     *
     * @param prop value to be floored (may be null)
     * @return floored value or list, or {@code null} if not supported
     */
    public static Sized floorValue(final Sized prop) {
        if (prop == null) return null;

        Sized result = null;

        // Same dispatch codes as ceilValue; the ceil, floor, round and copy dispatchers must be
        // kept in step when a kind is added.
        switch (prop.getKind()) {
            case 2: // complex
                result = floor((Complex) prop);
                break;
            case 14: // list
                result = floorList((Matrix2) prop);
                break;
            default:
                // no other types are supported
                break;
        }

        return result;
    }

    /**
     * Apply {@code Math.round} to real and imaginary components.
     *
     * @param value input complex value
     * @return rounded complex value
     */
    public static Complex round(Complex value) {
        // Math.round rounds halves toward positive infinity, so 2.5 - 2.5i becomes 3 - 2i.
        return new Complex(Math.round(value.re), Math.round(value.im));
    }

    /**
     * Apply rounding to each element of a list.
     *
     * @param list input list
     * @return new list with rounded elements
     */
    public static Matrix2 roundList(Matrix2 list) {
        // Same shape as ceilList: index-aligned output with null placeholders.
        final Matrix2 result = new Matrix2();
        for (int i = 0; i < list.size(); i++) {
            final Element param = (Element) list.get(i);
            if (param instanceof Sized) {
                result.add(roundValue((Sized) param));
            } else {
                result.add(null);
            }
        }
        return result;
    }

    /**
     * Generic rounding dispatcher for {@link Sized} values.
     *
     * @param prop value to be rounded (may be null)
     * @return rounded value or list, or {@code null} if not supported
     */
    public static Sized roundValue(final Sized prop) {
        if (prop == null) return null;

        Sized result = null;

        switch (prop.getKind()) {
            case 2: // complex
                result = round((Complex) prop);
                break;
            case 14: // list
                result = roundList((Matrix2) prop);
                break;
            default:
                // no other types are supported
                break;
        }

        return result;
    }

    /**
     * Return a complex built only from the real part of the argument.
     *
     * @param value input complex number
     * @return new {@link Complex} made from the real part
     */
    public static Complex copyX(Complex value) {
        // Only the real part is passed on; the imaginary part of the input does not reach the
        // result.
        return new Complex(value.re); // real part
    }

    /**
     * Apply {@link #copyX(Complex)} to each element of a list.
     *
     * @param list input list
     * @return new list of real-part-only values
     */
    public static Matrix2 copyXList(Matrix2 list) {
        final Matrix2 result = new Matrix2();
        for (int i = 0; i < list.size(); i++) {
            final Element param = (Element) list.get(i);
            if (param instanceof Sized) {
                result.add(copyXValue((Sized) param));
            } else {
                result.add(null);
            }
        }
        return result;
    }

    /**
     * Generic real-part extraction for {@link Sized} values.
     *
     * @param prop input value
     * @return real-part-only value or list, or {@code null} if not supported
     */
    public static Sized copyXValue(final Sized prop) {
        if (prop == null) return null;

        Sized result = null;

        switch (prop.getKind()) {
            case 2: // complex
                result = copyX((Complex) prop);
                break;
            case 14: // list
                result = copyXList((Matrix2) prop);
                break;
            default:
                // no other types are supported
                break;
        }

        return result;
    }

    /**
     * Return a complex built only from the imaginary part of the argument.
     *
     * @param value input complex number
     * @return new {@link Complex} made from the imaginary part
     */
    public static Complex copyY(Complex value) {
        // Only the imaginary part is passed, and it goes into the same single-argument constructor
        // that copyX fills with the real part.
        return new Complex(value.im); // imaginary part
    }

    /**
     * Apply {@link #copyY(Complex)} to each element of a list.
     *
     * @param list input list
     * @return new list of imaginary-part-only values
     */
    public static Matrix2 copyYList(Matrix2 list) {
        final Matrix2 result = new Matrix2();
        for (int i = 0; i < list.size(); i++) {
            final Element param = (Element) list.get(i);
            if (param instanceof Sized) {
                result.add(copyYValue((Sized) param));
            } else {
                result.add(null);
            }
        }
        return result;
    }

    /**
     * Generic imaginary-part extraction for {@link Sized} values.
     *
     * @param prop input value
     * @return imaginary-part-only value or list, or {@code null} if not supported
     */
    public static Sized copyYValue(final Sized prop) {
        if (prop == null) return null;

        Sized result = null;

        switch (prop.getKind()) {
            case 2: // complex
                result = copyY((Complex) prop);
                break;
            case 14: // list
                result = copyYList((Matrix2) prop);
                break;
            default:
                // no other types are supported
                break;
        }

        return result;
    }

    // special multiplication methods
    /**
     * Multiply two complex numbers.
     *
     * @param l left operand
     * @param r right operand
     * @return product as a {@link Complex}
     */
    static public Sized multiply(Complex l, Complex r) {
        // The product goes into a new Complex, so neither operand is altered.
        final Complex comp = new Complex();
        comp.multiply(l, r);
        return comp;
    }

    /**
     * Apply a complex scalar to a copy of a list.
     *
     * @param scalar scalar applied to the list
     * @param list input list
     * @return the new list
     */
    static public Sized scaleList(Complex scalar, Matrix2 list) {
        // The scalar is applied to a copy, so the caller's list object itself is not passed to
        // addScalar.
        final Matrix2 cc = (Matrix2) list.copyValue();
        cc.multiplyScalar(scalar);
        return cc;
    }

    /**
     * Combine two lists.
     *
     * @param left left operand list
     * @param right right operand list
     * @return the combined list
     */
    static public Sized combineLists(Matrix2 left, Matrix2 right) {
        return Matrix2.multiply(left, right);
    }

    /**
     * Combine two {@link Sized} operands supporting scalar and list
     * combinations.
     *
     * @param l left operand (complex or list)
     * @param r right operand (complex or list)
     * @return result or {@code null} if not supported
     */
    static public Sized combineValues(Sized l, Sized r) {

        // If either operand is null, the result is null.
        if (l == null || r == null) {
            return null;
        }

        Sized result = null;

        // Complex with list and list with complex both call scaleList with the complex as the
        // scalar, so operand order does not matter for that pair.
        switch (l.getKind()) {
            case 2: // complex
                switch (r.getKind()) {
                    case 2:
                        result = multiply((Complex) l, (Complex) r);
                        break;
                    case 14:
                        result = scaleList((Complex) l, (Matrix2) r);
                        break;
                    default:
                        // no other types are supported
                        break;
                }
                break;
            case 14: // list
                switch (r.getKind()) {
                    case 2:
                        // The operands are swapped so that scaleList always receives the complex
                        // first.
                        result = scaleList((Complex) r, (Matrix2) l);
                        break;
                    case 14:
                        result = combineLists((Matrix2) l, (Matrix2) r);
                        break;
                    default:
                        // no other types are supported
                        break;
                }
                break;
            default:
                // other left operands are not supported
                break;
        }

        // Null whenever either kind is neither 2 nor 14.
        return result;
    }
}
