/*
 * Builds a regular polygon on an edge given by two points, with the corner count chosen by
 * dragging. Releases pick a first point and then a different second point; picking the same point
 * twice starts over. A drag then computes cornerCount and orientation from the angle at the edge
 * and adds this mode as a preview layer, which draws only in Euclidean, spherical or hyperbolic
 * ports. The next release with a positive corner count runs createPolygon. That method chains
 * construction steps: edge line, midpoint, helper circle, orthogonal line, their intersection as
 * centre, and a regular PolygonMP.
 */
package de.telnetec.modes;

import app.construction.Algorithm;
import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.Fonts;
import app.construction.Draggable;
import app.construction.DoublePoint;
import app.construction.Point2;
import app.construction.Localizer;
import app.construction.PointBuilder;
import app.construction.ViewPort;
import app.construction.Layer;

import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class DefinePolygonPP extends AbstractMode implements Layer {
  private PointBuilder selectionBuffer;

  private ViewPort activePort = null;

  private Point2 firstPoint;
  private Point2 secondPoint;

  public void clearHandler() {
    super.clearHandler();
    document.selection.reset();
    selectionBuffer = document.pointBuilder;
    Document.notifier.fire(document);
    document.setStatus(Localizer.getMessage(getClassName() + "0"));
  }

  public void onEnter() {
    super.onEnter();
    firstPoint = null;
    secondPoint = null;

    if (activePort!=null) {
      activePort.removeLayer(this);
    }
  }

  public void mouseReleased(MouseEvent e, Vec v, ViewPort f) {
    f.snapObject(selectionBuffer, e.getX(), e.getY());

    // Once both points are set and a drag has set the corner count, any release builds the polygon, wherever it lands.
    if (firstPoint != null && secondPoint != null && cornerCount > 0) {
      createPolygon();
      document.setStatus(Localizer.getMessage(getClassName() + "0"));
    } else if (selectionBuffer.countSlot0() == 1) {
      if (firstPoint == null) {
        firstPoint = selectionBuffer.getSlot0(0);
        document.selection.setSelected(firstPoint,true);
        // The port of the first pick is the one that later gets the preview layer and loses it in
        // createPolygon.
        activePort = f;

        document.setStatus(Localizer.getMessage(getClassName() + "1"));
      } else if (secondPoint == null) {
        secondPoint = selectionBuffer.getSlot0(0);
        if (secondPoint == firstPoint) {
          document.selection.setSelected(firstPoint,false);
          firstPoint = null;
          secondPoint = null;
          document.setStatus(Localizer.getMessage(getClassName() + "0"));
        }
        else {
          document.selection.setSelected(secondPoint,true);
          // Reset so that a release before any drag does not build a polygon with a corner count
          // left from an earlier gesture.
          cornerCount = 0;
          document.setStatus(Localizer.getMessage(getClassName() + "2"));
        }
      }
    }

    Document.notifier.fire(document);
  }

  public Vec startVector = new Vec();
  public Vec endVector = new Vec();
  public Vec mouseVector = new Vec();
  public Vec directionVector = new Vec();
  public Vec normalVector = new Vec();
  public Complex startAngle = new Complex();
  public Complex crossProduct = new Complex();
  public int unusedIndex = 0;
  public int unusedCounter = 0;
  /**
   * Number of corners from the last drag; it is 0 until a drag computes it, and only a positive
   * value lets a release build the polygon.
   */
  public int cornerCount;
  /**
   * It is -1 when the determinant of start, end and mouse is positive, else 1; it sets the turning
   * direction of the preview and which intersection becomes the centre.
   */
  public int orientation;

  public void mouseDragged(MouseEvent e, Vec v, ViewPort f) {
    if (firstPoint != null && secondPoint != null) {
      activePort.addLayer(this);

      startVector.assign(firstPoint.coordinates).normalize();
      endVector.assign(secondPoint.coordinates).normalize();
      mouseVector.assign(v).normalize();

      // In homogeneous coordinates the cross product of two points is the line through them: here
      // the edge line and the line from the second point to the mouse.
      directionVector.cross(startVector, endVector);
      normalVector.cross(endVector, mouseVector);
      crossProduct.setDeterminant(startVector, endVector, mouseVector); // sign(cross) = orientation(cross)

      document.selection.getConstruction().computeAngle(normalVector, directionVector, startAngle);

      orientation = (crossProduct.re > 0.0) ? -1 : 1;
      // The angle that computeAngle gives between the two lines is used as is on one side and as π
      // minus it on the other; 2π divided by it, rounded, is the corner count. For example, an
      // angle of about 1.257 (2π/5) gives 5, and an angle of 1.0 gives 6.28, rounded to 6.
      cornerCount = (int) Math.round(2.0 * Math.PI / ((crossProduct.re > 0.0) ? startAngle.re : (Math.PI - startAngle.re)));

      Document.notifier.fire(document);
    }
  }

  private void createPolygon() {
    Algorithm newAlgo = new Join();
    PGElement[] line2 = {firstPoint,
                         secondPoint
    };
    PGElement outerLine = document.construct(newAlgo, line2, true);

    newAlgo = new Mid();
    PGElement[] mp2 = {firstPoint,
                       secondPoint
    };
    PGElement mp = document.construct(newAlgo, mp2, true);
    if (!(document.selection.getConstruction() instanceof Draggable)) {
      document.outputAt(mp, 1, true);
    }

    // The helper conic is made from the first point and the midpoint with the current corner
    // count; its two meets with the Orthogonal line below are the candidate centres.
    newAlgo = new CircleHelperForPolygons();
    ((CircleHelperForPolygons)newAlgo).setCornerCount(cornerCount);
    PGElement[] conic2 = {firstPoint,
                          mp
    };
    PGElement conic = document.construct(newAlgo, conic2, true);

    // Orthogonal of the edge line through the midpoint; it is also passed to PolygonMP below.
    newAlgo = new Orthogonal();
    PGElement[] orthogonal2 = {outerLine,
                               mp
    };
    PGElement orthogonal = document.construct(newAlgo, orthogonal2, true);

    newAlgo = new IntersectionConicLine();
    PGElement[] intersection2 = {conic,
                                 orthogonal
    };
    document.runAlgorithmSelectedAt(newAlgo, intersection2, 0, true);

    PGElement p1 = newAlgo.getOutput()[0];
    PGElement p2 = newAlgo.getOutput()[1];

    // compute orientation of (firstPoint, secondPoint, p1)
    startVector.assign(firstPoint.coordinates).normalize();
    endVector.assign(secondPoint.coordinates).normalize();
    mouseVector.assign(((Point2) p1).coordinates).normalize();
    // the side is the determinant's sign only with z > 0, as the mouse's: a meet may come with z < 0
    mouseVector.scale(mouseVector.zr < 0 ? -1 : 1);

    directionVector.cross(startVector, endVector);
    normalVector.cross(endVector, mouseVector);
    crossProduct.setDeterminant(startVector, endVector, mouseVector); // sign(cross) = orientation(cross)

    document.selection.getConstruction().computeAngle(normalVector, directionVector, startAngle);

    // Uses the same sign rule as mouseDragged, so p1Orientation equals orientation exactly when p1
    // lies on the side of the edge the drag went to; that candidate is kept, otherwise p2.
    int p1Orientation = (crossProduct.re > 0.0) ? -1 : 1;

    PGElement newPoint = null;
    if (p1Orientation == orientation) {
      newPoint = p1;
    } else {
      newPoint = p2;
      // Only the first intersection went into the document; the centre used must be there too.
      document.outputAt(p2, 1, true);
    }

    newAlgo = new Join();
    PGElement[] line = {newPoint,
                        firstPoint
    };
    PGElement innerLine = document.construct(newAlgo, line, true);

    newAlgo = new PolygonMP();
    ((PolygonMP)newAlgo).setCornerCount(cornerCount);
    ((PolygonMP)newAlgo).setRegular(true);
    PGElement[] polygon2 = {newPoint,
                            firstPoint,
                            innerLine,
                            orthogonal
    };
    // PolygonMP gets the centre, the first point, the line joining them and the orthogonal line,
    // with cornerCount corners and the regular flag set.
    document.insertAlgorithm(newAlgo, polygon2, true);

    document.selection.select(outerLine);
    Document.notifier.fire(document);

    firstPoint = null;
    secondPoint = null;
    activePort.removeLayer(this);
    document.history.commit();
  }

  public DoublePoint startScreen = new DoublePoint();
  public DoublePoint endScreen = new DoublePoint();
  public DoublePoint screenDelta = new DoublePoint();

  /**
   * draw needs both points to be set; the layer is added only in mouseDragged, and only when they
   * are.
   */
  public void draw(Graphics2D g, ViewPort f) {
    if (!(f instanceof EuclideanPort) && !(f instanceof SphericalPort) && !(f instanceof HyperbolicPort)) {
      return;
    }
    if (!(f instanceof EuclideanPort)) {
    }

    // Both points are mapped to screen coordinates, and screenDelta is the screen edge vector from
    // the first point to the second.
    f.persistence.applyDrag(firstPoint.coordinates, startScreen);
    f.persistence.applyDrag(secondPoint.coordinates, endScreen);
    screenDelta.setLocation(endScreen.getX() - startScreen.getX(), endScreen.getY() - startScreen.getY());

    g.setColor(f.viewSet.getBlackColor());
    double deltaPhi = 2.0 * Math.PI / (double) cornerCount;
    // Each pass draws one edge, turns the edge vector by orientation·2π/n and steps to the next
    // corner; with n = 4 it turns by π/2 four times. After n passes endScreen is back at the
    // second point's screen position, where the count is then drawn.
    for (int i = 0; i < cornerCount; i++) {
      g.drawLine((int) startScreen.getX(), (int) startScreen.getY(),
                        (int) endScreen.getX(), (int) endScreen.getY());
      screenDelta.rotate(orientation * deltaPhi);
      startScreen.setLocation(endScreen);
      endScreen.translate(screenDelta);
    }

    Font prev = g.getFont();
    g.setColor(f.viewSet.getBlackColor());
    g.setFont(Fonts.labelFont);
    g.drawString((new Integer(cornerCount).toString()), (int) endScreen.getX() + 10, (int) endScreen.getY() + 10);
    g.setFont(prev);
  }

  public void drawBackground(Graphics2D g, ViewPort f) {
  }

  public void applyLabel(Document d) {
  }
}
