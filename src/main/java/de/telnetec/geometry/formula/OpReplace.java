/*
 * Replaces every occurrence of the second string within the first by the third, scanning from left
 * to right; all three must be strings (kind 13). An empty search string leaves the text unchanged.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpReplace extends Ternary {
  public OpReplace(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    if (condition == null || thenPart == null || elsePart == null) {
      return null;
    } else {
      Element v1, v2, v3;
      v1 = condition.getResultType();
      v2 = thenPart.getResultType();
      v3 = elsePart.getResultType();

      if (v1 != null && v1.getKind() == 13 &&
          v2 != null && v2.getKind() == 13 &&
          v3 != null && v3.getKind() == 13) {
        String text=((FormulaString)v1).value;
        String find=((FormulaString)v2).value;
        String replace=((FormulaString)v3).value;

        int idx;
        int offset=0;

        // an empty search string would match forever
        while (find.length() > 0 && (idx=text.indexOf(find, offset))!=-1) {
          text=text.substring(0,idx)+
          replace +text.substring(idx+find.length(),text.length());
          // Scanning resumes after the inserted text, so a match inside the replacement is never
          // re-scanned. For example, text "aaa" with find "a" and replace "ba" gives "baaa", then
          // "babaa", then "bababa".
          offset=idx+replace.length();
        }
        FormulaString e = asFormulaString();
        e.value = text;
        return e;
      } else return null;
    }
  }
}
