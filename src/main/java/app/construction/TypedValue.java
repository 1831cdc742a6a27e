/*
 * Pairs an integer kind with an object and turns it into display text by kind. The factories
 * choose the kind from the argument's class, and format casts the value back by that kind.
 * Creating a TypedValue directly with a mismatched kind and value makes format throw
 * ClassCastException.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class TypedValue {
    /**
     * Codes 0 to 6. Kinds not listed in format's switch produce an empty string.
     */
    public static final int TEXT = 0;
    public static final int VEC = 1;
    public static final int ELEMENT = 4;
    public static final int CALCULATION = 5;
    public static final int STATE = 2;
    public static final int COMPLEX = 3;
    public static final int EXPRESSION = 6;

    public int kind;
    public Object value;

    public TypedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public static TypedValue ofElement(PGElement e) {
        // instanceof of a value already typed PGElement is false only for null, so ofElement(null)
        // returns null. ofTerm and ofExpression behave the same way.
        if (e instanceof PGElement)
            return new TypedValue(ELEMENT, e);
        else
            return null;
    }

    public static TypedValue ofTerm(Algorithm term) {
        if (term instanceof Algorithm)
            return new TypedValue(CALCULATION, term);
        else
            return null;
    }

    public static TypedValue ofCoordinates(PGElement e) {
        // All three cases are tagged TEXT, so format renders them with their own toString rather
        // than AttributeReader. Other element types give null.
        if (e instanceof FlatElement)
            return new TypedValue(TEXT, ((FlatElement) e).coordinates);
        else if (e instanceof ElementData)
            return new TypedValue(TEXT, ((ElementData) e).matrix);
        else if (e instanceof ComplexNumberElement)
            return new TypedValue(TEXT, ((ComplexNumberElement) e).value);
        else return null;
    }

    public static TypedValue ofExpression(CompiledCode code) {
        if (code instanceof CompiledCode)
            return new TypedValue(EXPRESSION, code);
        else
            return null;
    }

    public static TypedValue ofText(String text) {
        return new TypedValue(TEXT, text);
    }

    public String format(AttributeReader ac) {
        switch (kind) {
            case ELEMENT:
                return ((PGElement) value).getValueString(ac);
            case CALCULATION:
                Algorithm t = ((Algorithm) value);
                // Produces the algorithm's name, followed by its joined input names in
                // parentheses.
                return t.getName() + "(" + t.joinInputNames(ac) + ")";
            case EXPRESSION:
                // The compiled code's result type is formatted by its runtime class, and a null
                // result shows a row of underscores.
                Element e = ((CompiledCode) (value)).getResultType();
                if (e instanceof Complex) {
                    return ((Complex) e).format(AttributeReader.STANDARD);
                } else if (e instanceof Vec) {
                    return ((Vec) e).format(AttributeReader.STANDARD);
                } else if (e instanceof Vec2) {
                    return ((Vec2) e).format(AttributeReader.STANDARD);
                } else if (e instanceof GeometryState) {
                    return ((GeometryState) e).describe();
                } else if (e instanceof BooleanValue) {
                    return ((BooleanValue) e).toText();
                } else if (e == null) {
                    return "_______";
                } else {
                    return e.toString();
                }
            case TEXT:
                // Uses the object's own toString.
                return value.toString();
            case VEC:
                return ((Vec) value).format(AttributeReader.STANDARD);
            case STATE:
                return ((GeometryState) value).describe();
            case COMPLEX:
                return ((Complex) value).toText();
            default:
                return "";
        }
    }


}
