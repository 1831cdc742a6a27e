/*
 * Reads or writes one entry of a list or one character of a string, picked by a 1-based numeric
 * index from the right operand. getResultType returns the list entry, or a new one-character
 * string, and gives null when the index is out of range or the operand kinds do not fit. assign
 * changes the entry in place and then pushes the changed list back through the left side, which
 * may be a variable, another take or a field access, so nested takes update outward one level at a
 * time.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

public class OpTake extends Binary {

    public OpTake(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public void assign(Element value) {
        if (left == null || right == null)
            return;

        Element a = vectorOf(left.getResultType());
        Element b = left.getResultType();

        Element ind = resolve(right);

        Matrix2 v;
        int n;

        if (a != null && a.getKind() == 14 && ind != null
                && ind.getKind() == 2) {

            v = (Matrix2) a;

            // The real part is truncated before 1 is subtracted: index 3 gives slot 2, 2.7 gives
            // slot 1, and 0.5 gives -1, which the range check rejects.
            n = (int) ((Complex) ind).re - 1;
            if (n < 0 || n >= v.size())
                return;

            v.set(n, value);

            if (left.getKind() == 8) {
                ((Variable) left).setRawValue(v);
                return;
            }

            else if (left instanceof OpTake) {
                ((OpTake) left).assign(v);
                return;
            }

            else if (left instanceof OpGetField) {
                ((OpGetField) left).assignField(v.self());
                return;
            }
        }

        if (b != null && b.getKind() == 13 && ind != null
                && ind.getKind() == 2) {

            FormulaString s = (FormulaString) b;

            n = (int) ((Complex) ind).re - 1;

            if (n < 0 || n >= s.value.length())
                return;

            // The single character is replaced by the whole description of the value, so the
            // string can grow: "abc" at index 2 with "XY" becomes "aXYc".
            s.value = s.value.substring(0, n)
                    + value.describe()
                    + s.value.substring(n + 1, s.value.length());
        }
    }

    @Override
    public Element getResultType() {
        if (left == null || right == null)
            return null;

        Element a = vectorOf(left.getResultType());
        Element b = left.getResultType();

        Element ind = resolve(right);

        Matrix2 v;
        int n;

        if (a != null && a.getKind() == 14 && ind != null
                && ind.getKind() == 2) {
            v = (Matrix2) a;

            n = (int) ((Complex) ind).re - 1;
            if (n < 0 || n >= v.size())
                return null;

            return (Element) v.get(n);
        }

        else if (b != null && b.getKind() == 13 && ind != null
                && ind.getKind() == 2) {
            FormulaString s = (FormulaString) b;

            n = (int) ((Complex) ind).re - 1;

            if (n < 0 || n >= s.value.length())
                return null;

            FormulaString r;
            r = asFormulaString();
            r.value = ""
                    + s.value.charAt(n);

            return r;

        }
        return null;
    }

}
