/*
 * Base value whose string, double and boolean conversions all throw IllegalValueException and
 * whose isNull is false.
 */
package app.construction;

public class Value {

    public boolean isNull() {
        return false;
    }

    public String asString() throws IllegalValueException {
        throw new IllegalValueException("cannot convert " + this
                + " to String");
    }

    public int asInt() throws IllegalValueException {
        // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; without an asDouble override
        // this throws too.
        return (int) asDouble();
    }

    public double asDouble() throws IllegalValueException {
        throw new IllegalValueException("cannot convert " + this + " to double");
    }

    public boolean asBoolean() throws IllegalValueException {
        throw new IllegalValueException("cannot convert " + this
                + " to boolean");
    }

}
