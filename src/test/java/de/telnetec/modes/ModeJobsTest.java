/*
 * Each test starts a fresh program under its own name, picks modes through a helper that checks
 * the mode channel holds the very instance chosen, and drives clicks, moves and drags on the port
 * through the shared fixture, which lets the job thread settle after every event. A watchdog runs
 * for the whole test and is checked afterwards, so any visible dialog fails it. The assertions
 * compare element counts, construction types and input identities. They also compare coordinates
 * with the world points under the clicked pixels, and painted pixels with the port's background.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ElementView;
import app.construction.ElementData;
import app.construction.Job;
import app.construction.PointConstruction;
import app.construction.Point2;
import app.construction.Polygon2;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.event.MouseEvent;
import java.awt.Point;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The construction jobs as a user does them: a started program, a mode chosen by its string on
 * the document's mode channel, and mouse events on the port, run on the document's job thread.
 */
public class ModeJobsTest {

  /**
   * Static, so every start and every reopened copy within one run gets a distinct document name.
   */
  private static int starts = 0;

  private final ModeFixture f = new ModeFixture();

  /** An internal error opens a modal dialog on the job thread; it is closed and counted. */
  @Before
  public void watchForErrorDialogs() {
    // With false, every visible dialog is closed and recorded, modal or not, so the check in
    // closeWindow fails on any dialog at all.
    f.watch(false);
  }

  @After
  public void closeWindow() {
    // Closing first disposes the window and stops the watchdog even when the following check then
    // fails.
    f.close();
    f.check();
  }

  private void start() {
    f.start("modejobs" + starts++);
  }

  /**
   * Compared by identity, not by class, so the holder must have taken exactly the parsed instance.
   */
  private void mode(String name) throws Exception {
    AbstractMode mode = f.mode(name);
    assertTrue(f.applet.document.defaultModeHolder.getMode() == mode);
  }

  /** Two points A, B made by clicking, and their join made by dragging from A to B. */
  private PGElement[] twoPointsAndTheirJoin() throws Exception {
    mode("modes.SingleAdd()");
    f.click(100, 100);
    f.click(200, 150);
    mode("modes.MultiAdd(algorithms.Join)");
    f.drag(100, 100, 200, 150);
    // Vector.copyInto throws if the array is too small, so an extra element from a stray click
    // fails here.
    PGElement[] made = new PGElement[3];
    f.elements().copyInto(made);
    return made;
  }

  @Test
  public void clickingAddsAFreePointButNotOnAnExistingOne() throws Exception {
    start();
    mode("modes.SingleAdd()");
    f.click(100, 100);
    assertEquals(1, f.elements().size());
    PGElement a = f.last();
    assertTrue(a instanceof Point2);
    assertTrue(a.construction instanceof FreePoint);
    assertTrue(f.at(a).equalTo(f.world(100, 100)));

    // One pixel off A still hits A, so no second point is made.
    f.click(101, 100);
    assertEquals(1, f.elements().size());
  }

  @Test
  public void draggingBetweenPointsAddsTheirJoinAndACircleWithItsNewPoint() throws Exception {
    start();
    PGElement[] abj = twoPointsAndTheirJoin();
    assertTrue(abj[2].construction instanceof Join);
    assertTrue(abj[2] instanceof PointConstruction);
    assertTrue(f.world(100, 100).isIncident(f.at(abj[2])));
    assertTrue(f.world(200, 150).isIncident(f.at(abj[2])));

    mode("modes.MultiAdd(algorithms.CircleMP)");
    f.drag(200, 150, 200, 250);
    // Five elements: A, B, the join, a new free point at the empty drag end (200,250), and the
    // circle; the new point sits at index 3.
    assertEquals(5, f.elements().size());
    PGElement rim = (PGElement) f.elements().elementAt(3);
    assertTrue(rim.construction instanceof FreePoint);
    assertTrue(rim.construction.getOutput()[0] == rim);
    assertTrue(f.at(rim).equalTo(f.world(200, 250)));
    PGElement circle = f.last();
    assertTrue(circle instanceof ElementData);
    assertTrue(circle.construction instanceof CircleMP);
    // Inputs follow the drag: centre B from the press, then the rim point from the release.
    assertTrue(circle.construction.getInputs()[0] == abj[1]);
    assertTrue(circle.construction.getInputs()[1] == rim);
  }

  @Test
  public void aCircleByRadiusIsBuiltFromItsCentreToTheRadiusDraggedAndDrawn() throws Exception {
    start();
    mode("modes.SemiMultiAdd(algorithms.CircleByRadius)");
    f.drag(200, 150, 260, 150);
    // Only the centre and the circle: the radius comes from the drag length, so no rim point is
    // added.
    assertEquals(2, f.elements().size());
    assertTrue(f.at(f.elements().elementAt(0)).equalTo(f.world(200, 150)));
    PGElement circle = f.last();
    assertTrue(circle.construction instanceof CircleByRadius);
    Vec rim = f.world(260, 150);
    // The drag end (260,150) must lie on the circle; it is tested against its own image under the
    // circle's matrix.
    assertTrue(rim.isIncident(new Vec(rim).transform(((ElementData) circle).matrix)));
    // The drag gave a radius of 60 pixels, so (200,90), 60 pixels above the centre, is on the
    // drawn rim.
    assertTrue(f.paint().getRGB(200, 90) != f.applet.port.viewSet.getBackground().getRGB());
  }

  /**
   * A square on the edge AB (two picks, a move to the side, a click) and a regular polygon
   * dragged from its centre to a corner are drawn, and a saved file gives them back.
   */
  @Test
  public void polygonsOnAnEdgeAndAboutACentreAreDrawnAndOpenAsTheyWere() throws Exception {
    start();
    mode("modes.SingleAdd()");
    f.click(100, 200);
    f.click(200, 200);
    // The edge is picked as A then B; the moves and the final click at (205,100) choose the side,
    // giving a square of side 100 above the edge.
    mode("modes.DefinePolygonPP()");
    f.click(100, 200);
    f.click(200, 200);
    f.mouse(MouseEvent.MOUSE_MOVED, 205, 150);
    f.mouse(MouseEvent.MOUSE_MOVED, 205, 100);
    f.click(205, 100);
    Polygon2 square = (Polygon2) f.last();
    assertEquals(4, square.pointList.size());
    // Flattened x,y pixel pairs of the four expected corners.
    int[] corners = {100, 200, 100, 100, 200, 100, 200, 200};
    for (int i = 0; i < 8; i += 2) {
      assertTrue(hasCorner(square, f.world(corners[i], corners[i + 1])));
    }
    mode("modes.MultiAddRegularPolygon(algorithms.PolygonMP)");
    // Centre (400,200), corner (450,200): every corner must lie 50 pixels' worth of world distance
    // from the centre.
    f.drag(400, 200, 450, 200);
    Polygon2 hexagon = (Polygon2) f.last();
    assertEquals(6, hexagon.pointList.size());
    Vec centre = f.world(400, 200);
    assertTrue(hasCorner(hexagon, f.world(450, 200)));
    for (int k = 0; k < 6; k++) {
      assertEquals(centre.distance(f.world(450, 200)),
          centre.distance(f.at(hexagon.pointList.elementAt(k))), 1e-9);
    }
    BufferedImage shown = f.paint();
    int background = f.applet.port.viewSet.getBackground().getRGB();
    // Both pixels are inside the shapes: (130,110) inside the square, and (420,180) about 28
    // pixels from the hexagon's centre, well within its 50.
    assertTrue(shown.getRGB(130, 110) != background);
    assertTrue(shown.getRGB(420, 180) != background);

    // The second program must be closed in the finally block, or its window outlives a failed
    // assertion.
    ModeFixture back = f.reopen("modejobsback" + starts++);
    try {
      assertEquals(f.elements().size(), back.elements().size());
      Polygon2[] polygons = {square, hexagon};
      for (int i = 0; i < 2; i++) {
        // The reopened elements are other objects, so they are found by name and their corners are
        // compared by coordinates.
        Polygon2 read = (Polygon2) back.applet.document.construction.lookup(polygons[i].name);
        for (int k = 0; k < polygons[i].pointList.size(); k++) {
          assertTrue(hasCorner(read, f.at(polygons[i].pointList.elementAt(k))));
        }
      }
    } finally {
      back.close();
    }
  }

  /**
   * Linear scan comparing each corner's coordinates with p; an empty point list gives false.
   */
  private static boolean hasCorner(Polygon2 polygon, Vec p) {
    for (int i = 0; i < polygon.pointList.size(); i++) {
      if (new Vec(((Point2) polygon.pointList.elementAt(i)).coordinates).equalTo(p)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void joiningAPointWithItselfIsRefused() throws Exception {
    start();
    mode("modes.SingleAdd()");
    f.click(100, 100);
    mode("modes.MultiAdd(algorithms.Join)");
    // Both ends of the drag fall on A, so no join is made and no error dialog appears.
    f.drag(100, 100, 101, 101);
    assertEquals(1, f.elements().size());
  }

  @Test
  public void intersectionsOfALineAndACircleAndAMidpoint() throws Exception {
    start();
    PGElement[] abj = twoPointsAndTheirJoin();
    mode("modes.MultiAdd(algorithms.CircleMP)");
    f.drag(200, 150, 200, 250);
    PGElement circle = f.last();

    mode("modes.MultiAdd(algorithms.Mid)");
    // The midpoint of A (100,100) and the rim point (200,250) is (150,175).
    f.drag(100, 100, 200, 250);
    PGElement mid = f.last();
    assertTrue(mid.construction instanceof Mid);
    assertTrue(f.at(mid).equalTo(f.world(150, 175)));

    mode("modes.DefineIntersection()");
    // (150,125) lies on the join (y = 100 + (x-100)/2). (100,150) lies on the circle about
    // (200,150) of radius 100. The two new intersection points bring the count from six to eight.
    f.click(150, 125);
    f.click(100, 150);
    assertEquals(8, f.elements().size());
    // two points, each on the line and on the circle about B through the new point C
    Vec center = f.world(200, 150);
    double radius = center.distance(f.world(200, 250));
    for (int i = 6; i < 8; i++) {
      PGElement p = (PGElement) f.elements().elementAt(i);
      assertTrue(p.construction instanceof IntersectionConicLine);
      // The circle is the first input even though the line was clicked first.
      assertTrue(circle == p.construction.getInputs()[0]);
      assertTrue(f.at(p).isIncident(f.at(abj[2])));
      assertEquals(radius, center.distance(f.at(p)), 1e-9);
    }
    // The two intersections must be distinct points, not one point made twice.
    assertTrue(!f.at((PGElement) f.elements().elementAt(6)).equalTo(f.at(f.last())));
  }

  @Test
  public void draggingAFreePointMovesItsJoin() throws Exception {
    start();
    PGElement[] abj = twoPointsAndTheirJoin();
    mode("modes.Move()");
    f.drag(100, 100, 100, 50);
    assertTrue(f.at(abj[0]).equalTo(f.world(100, 50)));
    assertTrue(f.at(abj[0]).isIncident(f.at(abj[2])));
    assertTrue(f.at(abj[1]).isIncident(f.at(abj[2])));
    assertTrue(f.at(abj[1]).equalTo(f.world(200, 150)));
    // and the port shows the point where it was dragged to, not where it was
    final BufferedImage image = new BufferedImage(f.applet.port.getWidth(),
        f.applet.port.getHeight(), BufferedImage.TYPE_INT_RGB);
    // Painting runs as a job, so it sees the construction after the move has been processed.
    Document.notifier.addJob(new Job() {
      public void run() {
        f.applet.port.paintTo(image.getGraphics());
      }

      public void release() {
      }
    });
    f.settle();
    int background = f.applet.port.viewSet.getBackground().getRGB();
    assertTrue(image.getRGB(100, 50) != background);
    // Near the old spot, neither the old point nor the old line (which passed at y=97.5 for x=95)
    // may still be drawn.
    assertEquals(background, image.getRGB(95, 100));
  }

  /** A press and drag on a line's name label in the move mode neither fails nor moves the line. */
  @Test
  public void draggingALinesLabelLeavesTheLineWhereItIs() throws Exception {
    start();
    final PGElement[] abj = twoPointsAndTheirJoin();
    mode("modes.Move()");
    // (-1,-1) marks "not found"; both loops stop at the first pixel inside one of the view's
    // handles but off the line itself, which is the label.
    final Point label = new Point(-1, -1);
    Document.notifier.addJob(new Job() {
      public void run() {
        ElementView view = f.applet.port.getGraphicFor2(abj[2]);
        for (int x = 0; label.x < 0 && x < f.applet.port.getWidth(); x++) {
          for (int y = 0; label.x < 0 && y < f.applet.port.getHeight(); y++) {
            if (view.containsHandle(x, y) && !view.hitTest(x, y)) {
              label.setLocation(x, y);
            }
          }
        }
      }

      public void release() {
      }
    });
    f.settle();
    assertTrue("the line's label", label.x >= 0);
    // A drag 40 left and 30 up; A and B staying put shows that the line did not move.
    f.drag(label.x, label.y, label.x - 40, label.y - 30);
    assertTrue(f.at(abj[0]).equalTo(f.world(100, 100)));
    assertTrue(f.at(abj[1]).equalTo(f.world(200, 150)));
  }
}
