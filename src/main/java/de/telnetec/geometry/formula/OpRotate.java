/*
 * For a complex angle c, and only when kernel.enabled, builds a rotation matrix m1 from cos c and
 * sin c, plus m2 with the sine terms swapped in sign, and hands both to the geometry backend. The
 * angle is returned unchanged either way.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix3;

import de.telnetec.math.Complex;

public class OpRotate extends Unary {
  public OpRotate(CindyScriptCompiler kernel) { super(kernel); }

  public Matrix3 m1=new Matrix3();
  public Matrix3 m2=new Matrix3();
  public Complex dir=new Complex();
  public Complex CO=new Complex();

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
          dir.assignSin(c);
          CO.assignCos(c);

          // The eighteen values read as nine re/im pairs in rows (cos, sin, 0), (-sin, cos, 0),
          // (0, 0, 1).
          m1.set(
               CO.re,CO.im,dir.re,dir.im,0,0,
               -dir.re,-dir.im, CO.re,CO.im,0,0,
               0,0,0,0,
               1,0);
          // m2 is the transpose of m1, which for a real angle is its inverse.
          m2.set(
               CO.re,CO.im,
               -dir.re,-dir.im,0,0,dir.re,dir.im, CO.re,CO.im,0,0,
               0,0,0,0,1,0);

          kernel.getGeometryBackend().applyTransform(m1, m2);
        }
        return c;
      }
    }
  }
}
