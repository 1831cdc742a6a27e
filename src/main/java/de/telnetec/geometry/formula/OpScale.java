/*
 * For a complex factor c, and only when kernel.enabled, builds m1 with c on the first two diagonal
 * places and m2 with 1/c there, with 1 in the last place of both, and hands both matrices to the
 * geometry backend. The factor is returned unchanged.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix3;

import de.telnetec.math.Complex;

public class OpScale extends Unary {
  public OpScale(CindyScriptCompiler kernel) { super(kernel); }

  public Matrix3 m1=new Matrix3();
  public Matrix3 m2=new Matrix3();
  public Complex scale=new Complex();

  public Element getResultType() {
    if (operand == null) {
      return null;
    } else {
      Element e1 = resolve(operand);
      if (e1 == null || e1.getKind() != 2) {
        return null;
      } else {
        Complex c = (Complex)e1;

        if (kernel.enabled) {
          // scale becomes a copy of c inverted, so c = 2 puts 0.5 on the diagonal of m2.
          scale.assign(c).invert();
          m1.set(
               c.re,c.im,0,0,
               0,0,
               0,0, c.re,c.im,0,0,
               0,0,0,0,
               1,0);
          m2.set(
               scale.re,scale.im,
               0,0,0,0,0,0, scale.re,scale.im,0,0,
               0,0,0,0,1,0);

          kernel.getGeometryBackend().applyTransform(m1, m2);
        }
        return c;
      }
    }
  }
}
