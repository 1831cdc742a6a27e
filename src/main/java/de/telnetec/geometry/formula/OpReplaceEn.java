/*
 * Applies many replacements in one pass. The right operand is a list of [old, new] string pairs.
 * Each step takes the earliest occurrence of any old string at or after offset, substitutes its
 * partner, and resumes after the inserted text. The fields match and idx carry the position and
 * pair index found by getNextMatch back to the loop.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import java.util.Vector;

public class OpReplaceEn extends Binary {
  public int match;
  public int idx;

  public OpReplaceEn(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    if (left == null || right == null) {
      return null;
    } else {
      Element v1, v2;
      v1 = left.getResultType();
      v2 = right.getResultType();
      Vector old = new Vector();
      Vector by = new Vector();

      if (v1 != null && v1.getKind() == 13 &&
          v2 != null && v2.getKind() == 14) {
        String text=((FormulaString)v1).value;
        Matrix2 list=(Matrix2)v2;

        for (int i=0; i<list.size(); i++) {
          Element v=(Element)list.get(i);
          // Entries that are not lists are skipped.
          if (v.getKind() != 14) continue;
          Matrix2 l2 = (Matrix2)v;
          // Lists that do not hold exactly two entries, or whose entries are not both strings,
          // contribute no pair.
          if (l2.size() == 2) {
            Element p1 = (Element)l2.get(0);
            Element p2 = (Element)l2.get(1);
            if (p1.getKind() != 13 ||
                p2.getKind() != 13) continue;
            old.addElement(((FormulaString)p1).value);
            by.addElement(((FormulaString)p2).value);
          }
        }

        String r=text;
        int offset=0;
        match=-1;
        String find=getNextMatch(text,old,offset);
        // getNextMatch sets match to -1 once no pattern occurs after offset, which ends the loop.
        while (match != -1) {
          r=r.substring(0,match)+
            by.elementAt(idx)+r.substring(match+find.length(),r.length());
          // For example, text "abc" with pairs [["b","x"],["ab","y"]] matches "ab" at 0 (earlier
          // than "b" at 1), gives "yc", and resumes at 1.
          offset=match+((String)by.elementAt(idx)).length();
          find=getNextMatch(r,old,offset);
        }

        FormulaString e = asFormulaString();
        e.value = r;
        return e;
      } else return null;
    }
  }

  /**
   * Finds the leftmost occurrence of any pattern at or after offset and returns that pattern.
   * match and idx are set as side effects, and both stay -1 when nothing matches. On a tie in
   * position, the earlier pair in the list wins because the comparison is strict.
   */
  private String getNextMatch(String text, Vector old, int offset) {
    String find = "";
    match=-1;
    idx = -1;
    for (int i=0; i<old.size(); i++) {
      String o =  (String)old.elementAt(i);
      // an empty pattern would match forever
      int r = o.length() == 0 ? -1 : text.indexOf(o,offset);
      if (r!=-1)
        if (match==-1) {
          match=r;
          find=o;
          idx=i;
        }
        else
          if (r<match) {
            match=r;
            find=o;
            idx=i;
          }
    }
    return find;
  }
}
