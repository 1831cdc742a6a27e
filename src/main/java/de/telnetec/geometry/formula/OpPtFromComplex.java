/*
 * Turns a complex operand (kind 2) into a point whose x is the real part and whose y is the
 * imaginary part; for example, 3+4i becomes (3, 4). The shared point field is filled and returned
 * through toList.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpPtFromComplex extends Unary {
  public Vec2 point=new Vec2();

  public OpPtFromComplex(CindyScriptCompiler kernel) { super(kernel); }
  public Element getResultType() {
    if (operand == null) {
      return null;
    } else {
      Element e = operand.getResultType();
      if (e==null || e.getKind()!=2) {
        return null;
      } else {
        Complex c = (Complex)e;
        point.assign(c.re,c.im);
        return point.toList();
      }
    }
  }
}
