/*
 * Extracts the part of a string between two numeric positions, clamping both positions into the
 * string's range.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

public class OpSubstring extends Ternary {
    public OpSubstring(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if ((condition == null) || (thenPart == null) || (elsePart==null)) return null;
      Element string = condition.getResultType();
      Element from = resolve(thenPart);
      Element to = resolve(elsePart);
      if (
          (string==null) || (string.getKind()!=13)
          || (from==null) || (from.getKind()!=2)
          || (to==null) || (to.getKind()!=2)) return null;
      String s = ((FormulaString)string).value;
      int f = (int)((Complex)from).re;
      int t = (int)((Complex)to).re;
      int len = s.length();
      // The start is the smaller position clamped to [0, len], and the end is the second position
      // clamped to [0, len]. For "hello", from 1 to 3 gives "el" and from 2 to 10 gives "llo".
      // From 4 to 1 makes both bounds 1, which gives an empty string.
      int s1 = Math.min(f,t);
      s1 = Math.max(Math.min(s1,len),0);
      int s2 = Math.min(t,len);
      s2 = Math.max(Math.min(t,len),0);
      FormulaString erg = asFormulaString();
      erg.value = s.substring(s1,s2);
      return erg;
    }

}
