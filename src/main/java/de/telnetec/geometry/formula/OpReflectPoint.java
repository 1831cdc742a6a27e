/*
 * Reflects in a point. The first argument must resolve to a list (kind 14) that passes isPointSet.
 * Its vector form goes to Reflections.pointReflection, and the result is returned through
 * toElement. Any other input yields null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.Reflections;

import de.telnetec.math.Vec;

public class OpReflectPoint extends Term {
  public OpReflectPoint(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    FormulaNode var1 = (FormulaNode)arguments.get(0);
    if (var1 == null) {
      return null;
    } else {
      Element v1 = resolve(var1);
      Vec v = new Vec();
      // The kind test comes before the cast, so isPointSet is only called on a Matrix2.
      if (v1 == null || v1.getKind() != 14 || ((Matrix2)v1).isPointSet() == false) {
        return null;
      } else {
        v.assign(((Matrix2)v1).toVec());
        return Reflections.pointReflection(v).toElement();
      }
    }
  }
}
