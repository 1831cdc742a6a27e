/*
 * Turns an arc element, given by a conic matrix and three points (anchor, tail, tip), into screen
 * geometry. buildShape normalizes the matrix and hands a degenerate conic to computeDegenerate,
 * which fills two-point segments and arrow points. Otherwise it derives the centre and radius,
 * samples the arc from anchor to tip through tail into xs/ys, and places the arrowhead points.
 * paint and hitTest only read these cached fields, so buildShape has to run first after any
 * change.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

public final class ArcElement extends ElementBase {
  private Matrix3 state = new Matrix3();

  private VectorArrow arcElement;

  /**
   * xs/ys hold the sampled polyline with k points. cutX/cutY and altX/altY hold the two 2-point
   * segments drawn when isCurve is set.
   */
  private int xs[], ys[], cutX[] = new int[2], cutY[] = new int[2],
      altX[] = new int[2], altY[] = new int[2], k;

  // screen position of the circle's center
  private DoublePoint center = new DoublePoint();

  private Vec centerVec = new Vec();

  private DoublePoint s1 = new DoublePoint(), s2 = new DoublePoint(), s3 = new DoublePoint(),
      e2 = new DoublePoint(), e3 = new DoublePoint(), e1 = new DoublePoint(),
      e4 = new DoublePoint();

  /**
   * l0, l1 and l2 are the screen angles of anchor, tail and tip around the centre, taken as
   * atan2(dx, dy), so x uses sin and y uses cos. arc is the signed sweep from l0 to l2.
   */
  private double r, l0, l1, l2, seg, arc;

  private int dir;

  private boolean isCurve, arrow, arrow3;
  
  public ArcElement(PGElement b, ViewPort c) {
    super(b, c);
    arcElement = (VectorArrow) b;
    allocate(1000);
  }

  public void allocate(int range) {
    range = range + 2;
    xs = new int[range];
    ys = new int[range];
  }

  public void paint(Graphics2D g) {
    if (isSelected() || isBeyondLimit()) {
      Color f = getFillColor();
      Color f0 = getDefaultDrawColor();

      if (!isCurve) {
        if (element.appearance.lineStyle > 0) {
          fillPolygon(g, f0, getAreaColor(), xs, ys, k, element.appearance.lineStyle);
        }
        fillSpan(g, f0, f, xs, ys, k, element.appearance.lineStyle);
      } else {
        fillSpan(g, f0, f, cutX, cutY, 2, element.appearance.lineStyle);
        fillSpan(g, f0, f, altX, altY, 2, element.appearance.lineStyle);
      }

      if (arrow) {
        ArrowHeads.draw(g, e2, e1, 1, f, this);
      }
      if (arrow3) {
        ArrowHeads.draw(g, e3, e4, 1, f, this);
      }
    }
  }

  private Complex c = new Complex();

  public void computeDegenerate() {
    canvas.persistence.applyDrag(arcElement.anchor, s1);
    canvas.persistence.applyDrag(arcElement.tail, s2);
    canvas.persistence.applyDrag(arcElement.tip, s3);

    double dx = s1.getX() - s3.getX();
    double dy = s1.getY() - s3.getY();
    double mag = Math.sqrt(dx * dx + dy * dy);
    dx /= mag;
    dy /= mag;

    // Each product is positive only when the tail's coordinate lies strictly between anchor and
    // tip. If it lies between them in neither x nor y, two 1000 px rays run outward. For example,
    // anchor (0,0), tip (10,0) and tail (20,0) give segments (0,0)-(-1000,0) and (1010,0)-(10,0).
    if (!((s1.getX() - s2.getX()) * (s2.getX() - s3.getX()) > 0)
        && !((s1.getY() - s2.getY()) * (s2.getY() - s3.getY()) > 0)) {
      cutX[0] = (int) s1.getX();
      cutY[0] = (int) s1.getY();
      cutX[1] = (int) (s1.getX() + 1000 * dx);
      cutY[1] = (int) (s1.getY() + 1000 * dy);
      altX[0] = (int) (s3.getX() - 1000 * dx);
      altY[0] = (int) (s3.getY() - 1000 * dy);
      altX[1] = (int) s3.getX();
      altY[1] = (int) s3.getY();

      ArrowStyle headed = element.getArrowHead();
      if (headed != null && headed.getMode() != 0) {
        double width = headed.getHeadLength();
        double f = width / 100.0;
        int mode = headed.getMode();
        if (arrow = (mode == 2 || mode == 3)
            && (f < 0.001 || f > 0.999)) {
          e2.setLocation((1 - f) * s3.getX() + f * s1.getX(), (1 - f) * s3.getY() + f
              * s1.getY());
          double m;
          if (f < 0.5)
            m = 2.0;
          else
            m = 2;
          e1.setLocation((1 - m) * s3.getX() + m * s1.getX(), (1 - m) * s3.getY() + m
              * s1.getY());
        }
        if (arrow3 = (mode == 1 || mode == 3)
            && (f < 0.001 || f > 0.999)) {
          e3.setLocation((1 - f) * s1.getX() + f * s3.getX(), (1 - f) * s1.getY() + f
              * s3.getY());
          double m = f < 0.5 ? 2.0 : 2;
          e4.setLocation((1 - m) * s1.getX() + m * s3.getX(), (1 - m) * s1.getY() + m
              * s3.getY());
        }
      }
    } else {
      // Here the tail lies between the ends, so the segment from anchor to tip goes into both
      // pairs. e1 and e4 are the ends mirrored through tip and anchor, which gives each head its
      // direction.
      cutX[0] = (int) s1.getX();
      cutY[0] = (int) s1.getY();
      cutX[1] = (int) s3.getX();
      cutY[1] = (int) s3.getY();
      altX[0] = (int) s1.getX();
      altY[0] = (int) s1.getY();
      altX[1] = (int) s3.getX();
      altY[1] = (int) s3.getY();

      ArrowStyle headed = element.getArrowHead();
      if (headed != null && headed.getMode() != 0) {
        double width = headed.getHeadLength();
        double f = width / 100.0;
        int mode = headed.getMode();
        if (arrow = mode == 2 || mode == 3) {
          e2.setLocation((1 - f) * s3.getX() + f * s1.getX(), (1 - f) * s3.getY() + f
              * s1.getY());
          e1.setLocation(2 * s3.getX() - s1.getX(), 2 * s3.getY() - s1.getY());
        }
        if (arrow3 = mode == 1 || mode == 3) {
          e3.setLocation((1 - f) * s1.getX() + f * s3.getX(), (1 - f) * s1.getY() + f
              * s3.getY());
          e4.setLocation(2 * s1.getX() - s3.getX(), 2 * s1.getY() - s3.getY());
        }
      }
    }
  }

  public Complex projectionA = new Complex();

  public Complex projectionB = new Complex();

  public void buildShape() {
    arrow = arrow3 = false;
    enabled = ((PGElement) element).visible
        && (((PGElement) element).selectable || canvas.dirty);
    state.set(((ElementData) element).matrix);
    // The determinant is taken before normalize changes the matrix. Together with projectionA it
    // decides the degenerate branch below.
    c.setDeterminant(state);
    state.normalize();

    projectionA.assign(state.re10, state.re11).multiply(state.re10, state.re11);
    projectionB.assign(state.re20, state.re21).multiply(state.re20, state.re21);

    projectionA.multiply(projectionB);
    projectionB.assign(state.re00, state.re01).multiply(state.re22, state.im22);
    projectionA.subtract(projectionB).subtract(state.re00, state.re01).subtract(state.re00, state.re01);

    if ((isCurve = c.isAlmostZero() && projectionA.re > 10)) {
      computeDegenerate();
      return;
    }
    // For a circle matrix the centre is (-re02/re00, -re12/re11), and Q is minus the squared
    // radius. For example, x²+y²-4 gives centre (0,0), Q = -4 and r = 2 times the view scale.
    double midX = (-state.re02 / state.re00);
    double midY = (-state.re12 / state.re11);
    double Q = state.re00 * (midX * midX + midY * midY)
        + 2 * state.re02 * midX + 2 * state.re12 * midY + state.re22;
    Q /= state.re00;
    r = Math.sqrt((Q > 0) ? Q : -Q) * ((Transform3) canvas.persistence).scale;

    centerVec.assign(midX, midY, 1.0);
    canvas.persistence.applyDrag(centerVec, center);
    canvas.persistence.applyDrag(arcElement.anchor, s1);
    canvas.persistence.applyDrag(arcElement.tail, s2);
    canvas.persistence.applyDrag(arcElement.tip, s3);

    l0 = Math.atan2(s1.getX() - center.getX(), s1.getY() - center.getY());
    l1 = Math.atan2(s2.getX() - center.getX(), s2.getY() - center.getY());
    l2 = Math.atan2(s3.getX() - center.getX(), s3.getY() - center.getY());
    k = 0;

    // dir picks the sweep that passes the tail. With l0 = 0, l1 = 3 and l2 = 2 the product is 6,
    // so dir is -1 and l2 becomes 2 - 2π. The sweep from 0 to about -4.28 then passes 3 - 2π.
    dir = (((l2 - l0) * (l0 - l1) * (l2 - l1)) > 0) ? -1 : 1;

    double a = l0;
    l2 = (l2 - l0) * dir > 0 ? l2 : l2 + dir * Math.PI * 2.0;
    arc = l2 - l0;
    // With r = 100 and a quarter turn, 3 * 10 * 1.571 gives 47 segments, which is 48 points.
    seg = (int) (3 * Math.sqrt(r) * Math.abs(arc));
    if (seg > 1000)
      seg = 1000;
    double da = arc / seg;

    for (int i = 0; i <= seg; i++) {
      double x = center.getX() + r * Math.sin(a);
      double y = center.getY() + r * Math.cos(a);
      a += da;
      xs[k] = (int) x;
      ys[k++] = (int) y;
    }

    ArrowStyle headed = element.getArrowHead();
    if (headed != null && headed.getMode() != 0) {
      int headWidth = headed.getHeadWidth();
      double f = headed.getHeadLength() / 100.0;
      int mode = headed.getMode();
      // dl is the head's angular width: half its pixel width times π over r, capped at 1 radian.
      // It is signed like arc, so e1 lies before e2 and e4 after e3 along the sweep.
      double dl = headWidth * .5 * Math.PI / r;
      if (dl > 1)
        dl = 1;
      if (dl * arc < 0)
        dl = -dl;
      if (arrow = mode == 1 || mode == 3) {
        a = (1 - f) * l0 + f * l2;
        e1.setLocation(center.getX() + r * Math.sin(a - dl), center.getY() + r
            * Math.cos(a - dl));
        e2.setLocation(center.getX() + r * Math.sin(a), center.getY() + r * Math.cos(a));
      }
      if (arrow3 = mode == 2 || mode == 3) {
        a = f * l0 + (1 - f) * l2;
        e4.setLocation(center.getX() + r * Math.sin(a + dl), center.getY() + r
            * Math.cos(a + dl));
        e3.setLocation(center.getX() + r * Math.sin(a), center.getY() + r * Math.cos(a));
      }
    }
  }

  public boolean hitTest(int x, int y) {
    if (!super.hitTest(x, y))
      return false;
    // The point's angle must lie strictly between l0 and l2. a-2π and a+2π are also tried because
    // buildShape may have shifted l2 by a full turn.
    double a = Math.atan2(x - center.getX(), y - center.getY());
    if (((l0 - a) * (a - l2) > 0) ||
    // test two points a-2pi, a+2pi
        ((l0 - (a - 2 * Math.PI)) * ((a - 2 * Math.PI) - l2) > 0)
        || ((l0 - (a + 2 * Math.PI)) * ((a + 2 * Math.PI) - l2) > 0)) {
      return true;
    } else
      return false;
  }
}
