package app.construction;

import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.math.Complex;

/**
 * A Java object as a script value (kind 15), made by javaobject("class name"). The field access
 * a.name reads its public fields (OpGetField).
 */
public class JavaObject implements Element {

    public Object object;

    private CindyScriptCompiler kernel;

    public JavaObject(Object object, CindyScriptCompiler kernel) {
        this.object = object;
        this.kernel = kernel;
    }

    /**
     * The public field of that name as a script value: numbers become complex numbers, booleans
     * and strings their script values, elements stay as they are, and any other object is wrapped
     * again. Null when there is no such field or it holds null.
     */
    public Element getField(String name) {
        Object value;
        try {
            value = object.getClass().getField(name).get(object);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        if (value == null) {
            return null;
        }
        if (value instanceof Element) {
            return (Element) value;
        }
        if (value instanceof Number) {
            return (Element) new Complex(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return new BooleanValue(((Boolean) value).booleanValue());
        }
        if (value instanceof String) {
            return new FormulaString(kernel, (String) value);
        }
        return new JavaObject(value, kernel);
    }

    public int getKind() {
        return 15;
    }

    public boolean isNumeric() {
        return false;
    }

    /**
     * Other kinds are ordered by ElementComparators; Java objects have no order among themselves.
     */
    public boolean isLessThan(Element other) {
        if (other.getKind() != 15) return ElementComparators.lessThan(this, other);
        return false;
    }

    public String describe() {
        return String.valueOf(object);
    }

    public Matrix2 toList() {
        return null;
    }

    public Element self() {
        return this;
    }

    /**
     * The object is shared, not copied.
     */
    public Element copyValue() {
        return this;
    }
}
