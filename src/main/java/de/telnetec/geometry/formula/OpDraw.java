/*
 * Draws one value through the kernel's geometry backend. The value can be a frozen point, a
 * Matrix2 passing isSegment, a Matrix2 passing isTriangle (drawn as a point or a line according to
 * its vector type), or a two-element list of drawable endpoints (drawn as an arrowed segment).
 * getResultType applies the draw modifiers, draws, and then restores the backend state, and does
 * so only while the kernel is enabled; it always returns null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Point2;
import app.construction.BooleanValue;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class OpDraw extends Unary {

  public OpDraw(CindyScriptCompiler kernel) {
    super(kernel);
  }

  public Vec start = new Vec();
  public Vec end = new Vec();
  public Vec arrowHead = new Vec();
  public Vec direction = new Vec();
  public boolean modified;

  /**
   * Cases are tried in order and the first match returns. A Matrix2 passing isSegment or
   * isTriangle therefore never reaches the endpoint-pair case.
   */
  public void drawValue(Element p) {

    if (p != null && p.getKind() == 11 && ((PGElement) p).isFrozen()) {
      start.assign(((Point2) p).coordinates);
      kernel.getGeometryBackend().drawPoint(start);
      return;
    }

    if (p != null && p.getKind() == 14 && ((Matrix2) p).isSegment()) {
      ((Matrix2) p).fillVec(start);
      kernel.getGeometryBackend().drawPoint(start);
      return;
    }

    if (p != null && p.getKind() == 14 && ((Matrix2) p).isTriangle()) {
      Vec v = ((Matrix2) p).toVec();
      start.assign(v);
      // The vector is converted with toInternal and normalized. Type 0 or 1 draws a point, type 2
      // draws a line, and any other type draws nothing.
      start.toInternal();
      start.normalize();
      if (v.type == 1 || v.type == 0)
        kernel.getGeometryBackend().drawPoint(start);
      if (v.type == 2)
        kernel.getGeometryBackend().drawLine(start);
      return;
    }

    if (p != null && p.getKind() == 14) {
      Matrix2 pair = (Matrix2) p;

      // each endpoint is either a geometric point or a coordinate list

      if (isDrawableSegment(pair)) {
        Element p1 = (Element) pair.get(0);
        Element p2 = (Element) pair.get(1);
        if (p1 != null && p1.getKind() == 11 && ((PGElement) p1).isFrozen()) {
          // A frozen point gives its stored coordinates. Any other endpoint is a Matrix2, as
          // isDrawable ensured; it is read with assignFrom and converted with toInternal only if
          // it passes isTriangle.
          start.assign(((Point2) p1).coordinates);
        } else {
          start.assignFrom((Matrix2) p1);
          if (((Matrix2) p1).isTriangle())
            start.toInternal();
        }

        if (p2 != null && p2.getKind() == 11 && ((PGElement) p2).isFrozen()) {
          end.assign(((Point2) p2).coordinates);
        } else {
          end.assignFrom((Matrix2) p2);
          if (((Matrix2) p2).isTriangle())
            end.toInternal();
        }

        // direction is scratch space holding the dehomogenized start, so arrowHead becomes the
        // normalized difference end minus start, both dehomogenized.
        direction.assign(start).dehomogenize();
        arrowHead.assign(end).dehomogenize().subtract(direction).normalize();
        kernel.getGeometryBackend().drawSegment(start, end, arrowHead);
      }
      return;
    }

  }

  /**
   * Accepts a frozen point, or a Matrix2 that passes isSegment, or one that passes isTriangle with
   * style 0 or 1. Null and every other value are rejected.
   */
  public boolean isDrawable(Element p) {

    if (p != null && p.getKind() == 11 && ((PGElement) p).isFrozen())
      return true;

    if (p != null && p.getKind() == 14) {
      Matrix2 v = ((Matrix2) p);
      return v != null
          && (v.isSegment() || (v.isTriangle() && (v.style == 1 || v.style == 0)));
    }

    return false;
  }

  /**
   * Only a list of exactly two drawable elements counts, so a three-point list is not drawn.
   */
  public boolean isDrawableSegment(Matrix2 pair) {
    if (pair.size() != 2)
      return false;
    Element p1 = (Element) pair.get(0);
    Element p2 = (Element) pair.get(1);

    return isDrawable(p1) && isDrawable(p2);
  }

  @Override
  public Element getResultType() {
    if (operand == null)
      return null;

    // While the kernel is disabled, neither the modifiers nor the operand are evaluated.
    if (kernel.enabled) {
      readModifiers();
      drawValue(resolve(operand));
      endDrawing();
    }

    return null;
  }

  /**
   * Saves the backend state only when condition is false, and always returns true. Storing the
   * result in modified therefore saves once per readModifiers call, at the first modifier that
   * applies.
   */
  private boolean refreshIfChanged(boolean condition) {
    if (!condition)
      kernel.getGeometryBackend().saveState();
    return true;
  }

  public void readModifiers() {
    // modified is reset on each call, so endDrawing restores only what this call saved.
    modified = false;
    for (int i = 0; i < getValues().size(); i++) {
      OpModifyer modifyer = (OpModifyer) getValues().get(i);

      String label = modifyer.getLabel();
      // Each slot is evaluated once. If the value has the wrong kind for its label, it is ignored
      // and the state is not saved.
      Element param = modifyer.getSlot().getResultType();
      // size sets both line width and point size from the real part. Later modifiers override
      // earlier ones, so size followed by linesize leaves the line width from linesize.
      if (label.equals("size") && param != null && param.getKind() == 2) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setLineWidth(((Complex) param).re);
        kernel.getGeometryBackend().setPointSize(((Complex) param).re);
      }
      if (label.equals("linesize") && param != null && param.getKind() == 2) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setLineWidth(((Complex) param).re);
      }
      if (label.equals("pointsize") && param != null && param.getKind() == 2) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setPointSize(((Complex) param).re);
      }
      if (label.equals("alpha") && param != null && param.getKind() == 2) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setAlpha(((Complex) param).re);
      }
      if (label.equals("color") && param != null && param.getKind() == 14) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setPointColor((Matrix2) param);
        kernel.getGeometryBackend().setLineColor((Matrix2) param);
      }
      if (label.equals("linecolor") && param != null && param.getKind() == 14) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setLineColor((Matrix2) param);
      }
      if (label.equals("pointcolor") && param != null && param.getKind() == 14) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setPointColor((Matrix2) param);
      }
      // noborder passes the negation of its boolean, so noborder set to true turns the border off.
      if (label.equals("noborder") && param != null && param.getKind() == 1) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setBorder(!((BooleanValue) param).value);
      }

      if (label.equals("border") && param != null && param.getKind() == 1) {
        modified = refreshIfChanged(modified);
        kernel.getGeometryBackend().setBorder(((BooleanValue) param).value);
      }
    }
  }

  public void endDrawing() {
    if (modified)
      kernel.getGeometryBackend().restoreState();
  }
}
