/*
 * Stores a string argument, with a trailing slash ensured, into the value bound to "loaddirectory"
 * and yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpSetDirectory extends Unary {
    public OpSetDirectory(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public Element getResultType() {
      if (operand ==null) return null;
      Element term = operand.getResultType();
      // kind 13: string
      if ((term==null) || (term.getKind()!=13)) return null;
      String dir = ((FormulaString)term).value;
      // For example "data" becomes "data/", while "data/" stays unchanged.
      if (!dir.endsWith("/")) dir += "/";
      ((FormulaString)(kernel.symbolTable.lookup("loaddirectory").getResultType())).value = dir;;
      return null;
    }

}
