/*
 * Evaluates the right side with local variables in force. The left side is a chain of OpList nodes
 * naming the bound Variables; each is advanced before the body runs and retreated after it. items
 * and result7 are reused on every call, and the OpList and Variable classes are resolved once and
 * cached in the static fields.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;

import java.util.Vector;

public class OpProg extends Binary {
  public Element result7;

  public OpProg(CindyScriptCompiler kernel) { super(kernel); }

  public Vector items = new Vector();
  public static Class opListClass;
  public static Class variableClass;

  public Element getResultType() {
    // Cleared first so that variables collected by an earlier call are not advanced again.
    items.removeAllElements();
    if (left == null || right == null) {
      return null;
    } else {
      FormulaNode v1 = left;

      if (kernel.enabled) {

        // Alle lokalen Bindungen auf den Stapel legen!
        // Diese haben die Form:
        // LIST(!x,LIST(y,z,LIST(u,v)))

        while (v1.getClass() == (opListClass == null ? (opListClass = loadClass("de.telnetec.geometry.formula.OpList")) : opListClass)) {
          // Each OpList level contributes its right child, and the walk continues down the left
          // child.
          Element e1 = ((OpList)v1).getRight();
          v1 = ((OpList)v1).getLeft();
          if (e1.getKind() == 8) {
          }
          items.addElement(e1);
        }

        if (v1.getClass() == (variableClass == null ? (variableClass = loadClass("de.telnetec.geometry.formula.Variable")) : variableClass)) {
          items.addElement(v1);
        }

        // Every collected node is cast to Variable, so only variables may appear in the binding
        // list.
        for (int i=0; i<items.size(); i++) {
          FormulaNode f = (FormulaNode)items.elementAt(i);
          if (f.getKind()==8) {
          }
          ((Variable)f).advance();
        }


        result7 = right.getResultType();

        // One retreat per advance restores the bindings that were in force before the body ran.
        for (int i=0; i<items.size(); i++) {
          FormulaNode f = (FormulaNode)items.elementAt(i);
          if (f.getKind()==8) {
          }
          ((Variable)f).retreat();
        }
      }

      return result7;
    }
  }

  public static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
