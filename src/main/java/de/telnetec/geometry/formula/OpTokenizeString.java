/*
 * Splits a string into nested lists by a hierarchy of delimiters. The right operand gives one
 * delimiter string or a list of them; level 0 splits the text, each part is split again at level
 * 1, and so on. Parts at the last level become numbers when they parse as a Double and strings
 * otherwise. While scanning, tab and line-break characters found in the text are stored into the
 * kernel's tab or newline variable.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

import java.util.Vector;

public class OpTokenizeString extends Binary {

    public OpTokenizeString(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * This starts empty and split resets it to empty, so the check in getResultType makes an empty
     * input give null.
     */
    public String separator = "";

    public boolean trimmed = false;

    public boolean inQuotes = false;

    public Vector tokens = new Vector();

    public char quoteChar = '"';

    public boolean keepSeparators = false;

    public String[] delimiters;

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (left == null)
            return null;

        // When the right side is missing or of another kind, the array from an earlier evaluation
        // is kept, and split needs it to be set.
        loadDelimiters();

        Element a = left.getResultType();

        if (a == null || a.getKind() != 13)
            return null;

        if (separator.equals(a.describe())) {
            return null;
        }

        String s = a.describe();
        int n;
        int len = s.length();
        char[] r = new char[len];
        int pos = 0;
        n = 0;
        while (n < len) {
            char c = s.charAt(n);

            // The characters are copied unchanged while codes 9, 10 and 13 are watched; 10 and 13
            // both go to the newline variable, so the last one met wins.
            r[pos++] = c;

            // remember the tab and line break characters met in the text
            if (c == 9) {
                ((FormulaString) (kernel.symbolTable.tabVariable.getResultType())).value = "" + c;
            }

            if (c == 10) {
                ((FormulaString) (kernel.symbolTable.newlineVariable
                        .getResultType())).value = "" + c;
            }

            if (c == 13) {
                ((FormulaString) (kernel.symbolTable.newlineVariable
                        .getResultType())).value = "" + c;
            }

            n++;
        }

        s = "";
        for (int i = 0; i < pos; i++)
            s += r[i];

        return split(0, s);
    }

    private void loadDelimiters() {
        if (right != null) {
            Element type = right.getResultType();
            if (type != null && type.getKind() == 13) {
                delimiters = new String[1];
                delimiters[0] = ((FormulaString) type).value;
            }

            if (type != null && type.getKind() == 14) {
                Matrix2 v = (Matrix2) type;
                delimiters = new String[v.size()];
                for (int i = 0; i < v.size(); i++) {

                    Element x = (Element) v.get(i);
                    if (x != null && x.getKind() == 13) {
                        delimiters[i] = ((FormulaString) x).value;
                    }
                    else {
                        // A non-string item gets the placeholder "#" followed by its index, so
                        // item 2 splits at "#2".
                        delimiters[i] = "#" + i;
                    }
                }
            }
        }
    }

    // splits at the delimiter of level n; the parts are split further at the next levels
    private Matrix2 split(int n, String s) {

        Matrix2 result = new Matrix2();

        String delimiter = delimiters[n];
        separator = "";

        int p = 0, olp = 0, lp;

        lp = delimiter.length();

        // An empty delimiter skips the loop and keeps the whole string as one part. With
        // delimiters "," and ";", the input "1;2,a" becomes [[1, 2], ["a"]].
        while (lp > 0 && (p = s.indexOf(delimiter, olp)) != -1) {
            addPart(n, result, s.substring(olp, p));
            olp = p + lp;
        }
        addPart(n, result, s.substring(olp, s.length()));
        return result;
    }

    private void addPart(int n, Matrix2 result, String part) {
        if (n < delimiters.length - 1) {
            result.add(split(n + 1, part));
        }
        else {
            try {
                Double v = new Double(part);
                result.add(new Complex(v.doubleValue()));
            } catch (Exception e) {
                FormulaString fs = new FormulaString(kernel);
                fs.setValue(part);
                result.add(fs);
            }
        }
    }

}
