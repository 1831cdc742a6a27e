/*
 * Builds a projective transformation of the plane from one to four pairs of points and keeps it in
 * the matrices of a single ProjectiveTransformation output. acceptsDefinition must run first to
 * set pointCount from the element count; defineFrom then calls setInputs, createElements binds
 * fwdTransform and invTransform to the output, and recompute refills them through
 * updateProjection. Depending on pointCount and the parent, missing points come from the parent's
 * start and end, its handle, or its conic, and projectPoints turns each quadruple into a frame
 * matrix before the two frames are composed. The remaining methods paint an icon showing the pairs
 * beside an arrow.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ViewPort;
import app.construction.Draggable;
import app.construction.Fonts;
import app.construction.Matrix3;
import app.construction.GraphicsDrawable;
import app.construction.IconPainter;
import app.construction.ElementSet;
import app.construction.Point2;
import app.construction.ProjectiveTransformation;
import app.construction.Transformation;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrProjection extends AbstractAlgorithm implements Definable, GraphicsDrawable, IconPainter {

  /**
   * Coordinates of the paired points: first* come from even input slots and second* from odd ones.
   * Filled slots alias the inputs' coordinate vectors and so follow the points as they move; slots
   * past pointCount hold private vectors that the computation overwrites.
   */
  public Vec secondA;
  public Vec secondB;
  public Vec secondC;
  public Vec secondD;
  public Vec firstA;
  public Vec firstB;
  public Vec firstC;
  public Vec firstD;
  /**
   * Third input of a single pair on a non-Draggable parent; only the sign of its determinant with
   * two conic points is used, to choose how those points are paired.
   */
  public Vec fixedPoint;
  /**
   * Number of point pairs that define the transformation.
   */
  public int pointCount;

  /**
   * Bound in createElements to the output's matrices B and C, so updateProjection writes straight
   * into the output; both stay null until then.
   */
  public Matrix3 fwdTransform;
  public Matrix3 invTransform;

  /**
   * Scratch vectors reused across calls; several are overwritten more than once inside
   * updateProjection, so any value needed later must be copied out with assign before the next
   * reuse.
   */
  private Vec pa = new Vec();
  private Vec pb = new Vec();
  private Vec pc = new Vec();
  private Vec dirA = new Vec();
  private Vec midA = new Vec();
  private Vec dirC = new Vec();
  private Vec dirD = new Vec();
  private Vec midB = new Vec();
  private Vec resultVec = new Vec();
  private Vec projA = new Vec();
  private Vec projB = new Vec();
  private Complex crossRatio = new Complex();
  private Matrix3 matrix = new Matrix3();
  /**
   * Frame matrices of the first and second quadruples as produced by projectPoints.
   */
  public Matrix3 resultA = new Matrix3();
  public Matrix3 resultB = new Matrix3();

  public boolean hasParamCurve;

  /**
   * Writes into result, up to scale, the projective map that sends u1, u2, u3, v1 to the standard
   * frame. With a Draggable parent and one or two pairs, u3 and v1 are first overwritten with the
   * parent's start and end, so both quadruples share them and the composed map keeps those two
   * points in place; for three pairs v1 is replaced by a derived fourth point.
   */
  public void projectPoints(Vec u1, Vec u2, Vec u3, Vec v1, Matrix3 result) {
    if (hasParamCurve && (pointCount == 2 || pointCount == 1)) {
      u3.assign(((Draggable) parent).getStart());
      v1.assign(((Draggable) parent).getEnd());
    }
    if (pointCount == 3) {
      // derive the fourth point from the handle of the geometry

      pa.assign(u1).normalize();
      pb.assign(u2).normalize();
      pc.assign(u3).normalize();

      // Cross products of homogeneous coordinates: each result crosses the cross of two points
      // with the handle and then with the remaining point; v1 becomes the cross of the two
      // results.
      midA.cross(pa, pb).cross(((Draggable) parent).getHandle()).cross(pc);
      midB.cross(pa, pc).cross(((Draggable) parent).getHandle()).cross(pb);

      v1.assign(midA).cross(midB);
    }

    // The adjoint is the inverse times the determinant, so resultVec gets the coefficients, up to
    // one common factor, that express v1 in the basis u1..u3. Scaling each column by its
    // coefficient makes the matrix also send (1,1,1) to v1. Example: unit vectors for u1..u3 and
    // v1 = (2,3,1) give the scaled matrix diag(2,3,1).
    matrix.setColumns(u1, u2, u3);
    result.setAdjoint(matrix);
    resultVec.assign(v1).transform(result);
    matrix.scaleColumns(resultVec);

    // A second adjoint inverts the scaled matrix up to scale, so result maps the quadruple back to
    // the standard frame; normalize removes the arbitrary scale. Collinear u1..u3 give a zero
    // determinant and a rank-deficient result.
    matrix.setAdjoint(matrix);
    result.set(matrix);
    result.normalize();
  }

  /**
   * Refills fwdTransform and invTransform from the current coordinates. A single pair is first
   * widened: with a Draggable parent it continues to the general four-point path, otherwise the
   * conic branch handles it and returns early.
   */
  public void updateProjection() {

    if (pointCount == 1) {
      // With one pair firstB is a private vector, so this copy leaves the second input untouched;
      // secondA is then paired, as firstB, with the point chosen below as secondB.
      firstB.assign(secondA);
      // The scratch matrix handed to parent.projectPoint is cut by pa, the cross of firstA and
      // secondA, giving the two points pb and pc.
      parent.projectPoint(firstB, firstA, matrix);
      pa.cross(firstA, firstB);
      matrix.intersectLine(pa, pb, pc);


      // choose the intersection point farther from firstA.
      if (firstA.distance(pb) < firstA.distance(pc)) {
        secondB.assign(pc);
      } else {
        secondB.assign(pb);
      }


      // Draggable parents skip this branch; in the general path projectPoints supplies the C and D
      // slots from the parent's start and end.
      if (!hasParamCurve) {
        // projA and projB map firstA and secondA with pa; cutting each with the parent's conic
        // gives dirA, dirC and midA, dirD.
        parent.mapPoint(pa, firstA, projA);
        parent.mapPoint(pa, secondA, projB);

        parent.getConic().intersectLine(projA, dirA, dirC);
        parent.getConic().intersectLine(projB, midA, dirD);

        // line through projA and projB
        pa.cross(projA, projB);

        dirA.normalize();
        dirC.normalize();
        midA.normalize();
        dirD.normalize();

        // pair the intersection points according to their orientation
        crossRatio.setDeterminant(fixedPoint, dirA, dirD);
        // Positive pairs dirA with midA and dirC with dirD; otherwise dirA goes with dirD and dirC
        // with midA. firstC and firstD are the same in both cases.
        if (crossRatio.isPositive()) {
          firstC.assign(dirA);
          secondC.assign(midA);

          firstD.assign(dirC);
          secondD.assign(dirD);
        } else {
          firstC.assign(dirA);
          secondC.assign(dirD);

          firstD.assign(dirC);
          secondD.assign(midA);
        }

        // The copies above must come first, because this conic cut of the line through firstA and
        // secondA reuses dirC and dirD as outputs.
        pa.cross(firstA, secondA);
        parent.getConic().intersectLine(pa, dirC, dirD);

        // Both quadruples share the two conic points on that line, so the composed map keeps them
        // in place and relates firstC, firstD to secondC, secondD.
        projectPoints(dirC, dirD,
                firstC, firstD, resultA);

        projectPoints(dirC, dirD,
                secondC, secondD,
                resultB);

        resultB.setAdjoint(resultB);

        fwdTransform.set(resultA);
        fwdTransform.normalize();
        fwdTransform.prepend(resultB).normalize();
        invTransform.setAdjoint(fwdTransform).normalize();
        return;
      }
    }


    // General path for two to four pairs and for one pair on a Draggable parent; projectPoints may
    // overwrite the C and D slots before building each frame.
    projectPoints(firstA, firstB, firstC, firstD, resultA);
    projectPoints(secondA, secondB, secondC, secondD, resultB);


    // The frame of the second points (the adjoint of its inverse) follows the inverse first
    // frame. invTransform is the adjoint of the result, so it is the inverse up to scale.
    resultB.setAdjoint(resultB);
    fwdTransform.set(resultA);
    fwdTransform.normalize();
    fwdTransform.prepend(resultB).normalize();
    invTransform.setAdjoint(fwdTransform).normalize();
  }

  /** The step's computation: the matrices of the output are built anew (updateProjection). */
  public void recompute() {
    updateProjection();
  }

  public void setInputs(PGElement[] elements) {
    super.setInputs(elements);
    // Integer division turns 2 or 3 elements into one pair, the third element being fixedPoint; 4,
    // 6 and 8 give 2, 3 and 4 pairs.
    pointCount = elements.length / 2;
    hasParamCurve = parent instanceof Draggable;

    // Fresh vectors first, so slots past pointCount get private storage for derived points instead
    // of aliasing an input.
    firstA = new Vec();
    firstB = new Vec();
    firstC = new Vec();
    firstD = new Vec();

    secondA = new Vec();
    secondB = new Vec();
    secondC = new Vec();
    secondD = new Vec();

    // Only the first 2·pointCount inputs are read, in interleaved order; a failed cast is printed,
    // and each slot not yet reached keeps its fresh vector.
    try {
      if (pointCount > 0) {
        firstA = ((Point2) inputs[0]).coordinates;
      }
      if (pointCount > 1) {
        firstB = ((Point2) inputs[2]).coordinates;
      }
      if (pointCount > 2) {
        firstC = ((Point2) inputs[4]).coordinates;
      }
      if (pointCount > 3) {
        firstD = ((Point2) inputs[6]).coordinates;
      }

      if (pointCount > 0) {
        secondA = ((Point2) inputs[1]).coordinates;
      }
      if (pointCount > 1) {
        secondB = ((Point2) inputs[3]).coordinates;
      }
      if (pointCount > 2) {
        secondC = ((Point2) inputs[5]).coordinates;
      }
      if (pointCount > 3) {
        secondD = ((Point2) inputs[7]).coordinates;
      }
      if (pointCount == 1 && !hasParamCurve) {
        fixedPoint = ((Point2) inputs[2]).coordinates;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must follow acceptsDefinition, since the flags read pointCount and parent.
   */
  public PGElement[] createElements() {
    outputs = new PGElement[]{
              new ProjectiveTransformation()
            };

    fwdTransform = ((Transformation) outputs[0]).getMatrixB();
    invTransform = ((Transformation) outputs[0]).getMatrixC();

    // flagA holds only for a movable Draggable parent with one or two pairs; flagB and flagC only
    // for one pair on a Hyperbolic or an Elliptic parent.
    outputs[0].construction = this;
    ((Transformation) outputs[0]).flagA =
            parent instanceof Draggable
            && ((Draggable) parent).isMovable()
            && (pointCount == 1 || pointCount == 2);

    ((Transformation) outputs[0]).flagB =
            parent instanceof Hyperbolic
            && pointCount == 1;
    ((Transformation) outputs[0]).flagC =
            parent instanceof Elliptic
            && pointCount == 1;

    return outputs;
  }

  /**
   * Passes the first 2·pointCount slot-0 elements to setInputs, or three for one pair on a
   * non-Draggable parent so the extra element becomes fixedPoint; any other pointCount leaves the
   * inputs as they were.
   */
  public void defineFrom(ElementSet elements) {
    switch (pointCount) {
      case 1: {
        if (parent instanceof Draggable) {
          setInputs(new PGElement[]{elements.getSlot0(0),
                    elements.getSlot0(1)});
        } else {
          setInputs(new PGElement[]{elements.getSlot0(0),
                    elements.getSlot0(1),
                    elements.getSlot0(2)});
        }
      }
      break;
      case 2: {
        setInputs(new PGElement[]{elements.getSlot0(0),
                  elements.getSlot0(1),
                  elements.getSlot0(2),
                  elements.getSlot0(3)});
      }
      break;
      case 3: {

        setInputs(new PGElement[]{elements.getSlot0(0),
                  elements.getSlot0(1),
                  elements.getSlot0(2),
                  elements.getSlot0(3),
                  elements.getSlot0(4),
                  elements.getSlot0(5)});
      }
      break;
      case 4: {
        setInputs(new PGElement[]{elements.getSlot0(0),
                  elements.getSlot0(1),
                  elements.getSlot0(2),
                  elements.getSlot0(3),
                  elements.getSlot0(4),
                  elements.getSlot0(5),
                  elements.getSlot0(6),
                  elements.getSlot0(7)});
      }
      break;
    }
  }

  /**
   * Sets pointCount as a side effect: 2→1 (Draggable parent only), 3→1 (non-Draggable parent
   * only), 4→2, 6→3, 8→4.
   * defineFrom and createElements depend on it, so this must run first.
   */
  public boolean acceptsDefinition(ElementSet elements) {
    if (elements.countSlot0() == 2 && parent instanceof Draggable) {
      pointCount = 1;
      return true;
    }
    if (elements.countSlot0() == 3) {
      if (!(parent instanceof Draggable)) {
        pointCount = 1;
        return true;
      } else {
        return false;
      }
    }
    if (elements.countSlot0() == 4) {
      pointCount = 2;
      return true;
    }
    if (elements.countSlot0() == 6) {
      pointCount = 3;
      return true;
    }
    if (elements.countSlot0() == 8) {
      pointCount = 4;
      return true;
    }

    // Any other count, and a count of 2 with a non-Draggable parent, ends here and leaves
    // pointCount unchanged.
    return false;
  }

  public int getKind(ElementSet elements) {
    // Counts 0 and 1 return 1 and 2; two or more return 0.
    if (elements.countSlot0() < 2) {
      return elements.countSlot0() + 1;
    } else {
      return 0;
    }
  }

  /**
   * Paints a 16-pixel shaft three pixels thick along y+10, with six head strokes from x+27 meeting
   * at the tip (x+33, y+10).
   */
  public void drawArrowRight(Graphics g, int x, int y, ViewPort canvas) {

    g.setColor(canvas.viewSet.blendBlackToBackground(0.8));
    g.drawLine(x + 17, y + 10, x + 33, y + 10);
    g.drawLine(x + 17, y + 11, x + 32, y + 11);
    g.drawLine(x + 17, y + 9, x + 32, y + 9);
    g.drawLine(x + 27, y + 6, x + 33, y + 10);
    g.drawLine(x + 27, y + 14, x + 33, y + 10);
    g.drawLine(x + 27, y + 7, x + 33, y + 10);
    g.drawLine(x + 27, y + 13, x + 33, y + 10);
    g.drawLine(x + 27, y + 8, x + 33, y + 10);
    g.drawLine(x + 27, y + 12, x + 33, y + 10);
  }

  /**
   * Mirror of drawArrowRight: the head strokes start at x+23 and meet at (x+17, y+10).
   */
  public void drawArrowLeft(Graphics g, int x, int y, ViewPort canvas) {

    g.setColor(canvas.viewSet.blendBlackToBackground(0.8));
    g.drawLine(x + 17, y + 10, x + 33, y + 10);
    g.drawLine(x + 18, y + 11, x + 33, y + 11);
    g.drawLine(x + 18, y + 9, x + 33, y + 9);
    g.drawLine(x + 23, y + 6, x + 17, y + 10);
    g.drawLine(x + 23, y + 14, x + 17, y + 10);
    g.drawLine(x + 23, y + 7, x + 17, y + 10);
    g.drawLine(x + 23, y + 13, x + 17, y + 10);
    g.drawLine(x + 23, y + 8, x + 17, y + 10);
    g.drawLine(x + 23, y + 12, x + 17, y + 10);
  }

  /**
   * The first input's dot sits left of the arrow at x+8 and the second's right of it at x+42; for
   * one pair on a non-Draggable parent, fixedPoint is not drawn.
   */
  public void drawSingleIcon(Graphics g, int x, int y, ViewPort canvas) {
    drawArrowRight(g, x, y, canvas);
    drawPointMarker(x + 8, y + 10,
            (Point2) inputs[0], canvas, g);
    drawPointMarker(x + 42, y + 10,
            (Point2) inputs[1], canvas, g);
  }

  public void drawSingleIconMirror(Graphics g, int x, int y, ViewPort canvas) {
    drawArrowLeft(g, x, y, canvas);
    drawPointMarker(x + 8, y + 10,
            (Point2) inputs[0], canvas, g);
    drawPointMarker(x + 42, y + 10,
            (Point2) inputs[1], canvas, g);
  }

  /**
   * Even inputs fill the left column at x+8 and odd ones the right column at x+42, one row per
   * pair; rows are 12, 9 and 7 pixels apart for two, three and four pairs.
   */
  public void drawDoubleIcon(Graphics g, int x, int y,
          ViewPort canvas) {
    drawArrowRight(g, x, y + 5, canvas);
    drawLabel(x + 8, y + 8, inputs[0], canvas, g);
    drawLabel(x + 42, y + 8, inputs[1], canvas, g);
    drawLabel(x + 8, y + 20, inputs[2], canvas, g);
    drawLabel(x + 42, y + 20, inputs[3], canvas, g);
  }

  public void drawDoubleIconMirror(Graphics g, int x, int y,
          ViewPort canvas) {
    drawArrowLeft(g, x, y + 5, canvas);
    drawLabel(x + 8, y + 8, inputs[0], canvas, g);
    drawLabel(x + 42, y + 8, inputs[1], canvas, g);
    drawLabel(x + 8, y + 20, inputs[2], canvas, g);
    drawLabel(x + 42, y + 20, inputs[3], canvas, g);
  }

  public void drawTripleIcon(Graphics g, int x, int y,
          ViewPort canvas) {
    drawArrowRight(g, x, y + 5, canvas);
    drawLabel(x + 8, y + 5, inputs[0], canvas, g);
    drawLabel(x + 42, y + 5, inputs[1], canvas, g);
    drawLabel(x + 8, y + 14, inputs[2], canvas, g);
    drawLabel(x + 42, y + 14, inputs[3], canvas, g);
    drawLabel(x + 8, y + 23, inputs[4], canvas, g);
    drawLabel(x + 42, y + 23, inputs[5], canvas, g);
  }

  public void drawTripleIconMirror(Graphics g, int x, int y,
          ViewPort canvas) {
    drawArrowLeft(g, x, y + 5, canvas);
    drawLabel(x + 8, y + 5, inputs[0], canvas, g);
    drawLabel(x + 42, y + 5, inputs[1], canvas, g);
    drawLabel(x + 8, y + 14, inputs[2], canvas, g);
    drawLabel(x + 42, y + 14, inputs[3], canvas, g);
    drawLabel(x + 8, y + 23, inputs[4], canvas, g);
    drawLabel(x + 42, y + 23, inputs[5], canvas, g);
  }

  public void drawQuadIcon(Graphics g, int x, int y,
          ViewPort canvas) {
    drawArrowRight(g, x, y + 5, canvas);
    drawLabel(x + 8, y + 4, inputs[0], canvas, g);
    drawLabel(x + 42, y + 4, inputs[1], canvas, g);
    drawLabel(x + 8, y + 11, inputs[2], canvas, g);
    drawLabel(x + 42, y + 11, inputs[3], canvas, g);
    drawLabel(x + 8, y + 18, inputs[4], canvas, g);
    drawLabel(x + 42, y + 18, inputs[5], canvas, g);
    drawLabel(x + 8, y + 25, inputs[6], canvas, g);
    drawLabel(x + 42, y + 25, inputs[7], canvas, g);
  }

  public void drawQuadIconMirror(Graphics g, int x, int y,
          ViewPort canvas) {
    drawArrowLeft(g, x, y + 5, canvas);
    drawLabel(x + 8, y + 4, inputs[0], canvas, g);
    drawLabel(x + 42, y + 4, inputs[1], canvas, g);
    drawLabel(x + 8, y + 11, inputs[2], canvas, g);
    drawLabel(x + 42, y + 11, inputs[3], canvas, g);
    drawLabel(x + 8, y + 18, inputs[4], canvas, g);
    drawLabel(x + 42, y + 18, inputs[5], canvas, g);
    drawLabel(x + 8, y + 25, inputs[6], canvas, g);
    drawLabel(x + 42, y + 25, inputs[7], canvas, g);
  }

  /**
   * Caps the dot radius at 5 pixels.
   */
  private void drawPointMarker(int x, int y, Point2 p, ViewPort canvas, Graphics g) {
    drawLabeledPoint(x, y, p, canvas, g, 5);
  }

  private void drawLabeledPoint(int x, int y, Point2 p, ViewPort canvas, Graphics g, int matrixmax) {
    drawDot(x, y, p, canvas, g, matrixmax);
    // drawLabel's own -6/+4 offset puts this text at (x-3, y+16), below the dot.
    drawLabel(x + 3, y + 12, p, canvas, g);
  }

  public void drawDot(int x, int y, Point2 p, ViewPort canvas, Graphics g, int matrixmax) {
    Font oldfont = g.getFont();
    int d = p.appearance.pointSize;
    // The radius is the point size clamped to matrixmax; pointSize 8 with matrixmax 5 gives a
    // 10×10 oval whose box starts at (x-5, y-5).
    int radius = d > matrixmax ? matrixmax : d;
    int xx = x - radius;
    int yy = y - radius;
    int dd = 2 * radius;

    if (p.appearance.colorIndex == 0) {
      int cn = 1;
    }

    g.setColor(p.getColor(canvas.primaryCamera));
    g.fillOval(xx, yy, dd, dd);
    // The outline blend uses the point's alpha but never less than 0.1.
    g.setColor(canvas.viewSet.blendBlackToBackground(Math.max(p.appearance.getAlpha(), 0.1)));
    g.drawOval(xx, yy, dd, dd);
  }

  public void drawLineMarker(int x, int y, PGElement l, ViewPort canvas, Graphics g) {
    Font oldfont = g.getFont();
    int width = l.appearance.lineSize;
    if (l.appearance.colorIndex == 0) {
      int cn = 1;
    }

    g.setColor(l.getColor(canvas.secondaryCamera));
    // An 18-pixel vertical stroke from y to y+17; width 2 adds a column at x+1 and width 3 or more
    // also one at x-1, so at most three columns are drawn.
    g.drawLine(x, y, x, y + 17);
    if (width > 1) {
      g.drawLine(x + 1, y, x + 1, y + 17);
    }
    if (width > 2) {
      g.drawLine(x - 1, y, x - 1, y + 17);
    }
  }

  public void drawLabel(int x, int y, PGElement e, ViewPort canvas, Graphics g) {
    Font oldfont = g.getFont();
    String name = e.name;

    int cn = e.appearance.pointSize;
    // The caller's font is restored after drawing, so the label font does not carry into later
    // painting.
    g.setFont(Fonts.labelFont);

    g.setColor(canvas.viewSet.getBlackColor());
    g.drawString(name, x - 6, y + 4);
    g.setFont(oldfont);
  }

  /**
   * Picks the right-pointing icon by pointCount, while paint draws the left-pointing mirror; a
   * pointCount outside 1..4 draws nothing.
   */
  public void drawOn(Graphics g, int x, int y, ViewPort canvas) {
    if (pointCount == 1) {
      drawSingleIcon(g, x, y, canvas);
    }
    if (pointCount == 2) {
      drawDoubleIcon(g, x, y, canvas);
    }
    if (pointCount == 3) {
      drawTripleIcon(g, x, y, canvas);
    }
    if (pointCount == 4) {
      drawQuadIcon(g, x, y, canvas);
    }
  }

  public void paint(Graphics g, int x, int y, ViewPort canvas) {
    if (pointCount == 1) {
      drawSingleIconMirror(g, x, y, canvas);
    }
    if (pointCount == 2) {
      drawDoubleIconMirror(g, x, y, canvas);
    }
    if (pointCount == 3) {
      drawTripleIconMirror(g, x, y, canvas);
    }
    if (pointCount == 4) {
      drawQuadIconMirror(g, x, y, canvas);
    }
  }
}
