/*
 * Reads and replaces a named user attribute on a construction element. The first argument must be
 * a PGElement and the second a string key; the third is the new value. The previous value is
 * returned as a string, or null if none was set.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.geometry.PGElement;

public class OpSetUserAttribute extends Ternary {
    public OpSetUserAttribute(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if ((condition == null) || (thenPart==null)) return null;
      Element target = condition.getResultType();
      if (!(target instanceof PGElement)) return null;
      PGElement element = (PGElement)target;
      String key;
      Element keyElem = thenPart.getResultType();
      if ((keyElem == null) || (keyElem.getKind() != 13)) return null;
      // The key text comes from describe() of the string element.
      key = keyElem.describe();
      String old = element.getUserAttribute((Object)key);
      FormulaString erg = null;
      if (old!=null) erg = new FormulaString(kernel,old.toString());
      // When the kernel is disabled, the attribute is only read, not written.
      if (kernel.enabled) {
        Element elem = elsePart.getResultType();
        // A null new value is stored as null; any other value is stored in its toString form.
        if (elem!=null)
          element.setUserAttribute(key,elem.toString());
        else
          element.setUserAttribute(key,(String)null);
      }
      return erg;
    }

}
