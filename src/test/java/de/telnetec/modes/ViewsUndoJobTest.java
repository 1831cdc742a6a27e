package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractGeometry;
import app.construction.ControlFunction;
import app.construction.DoublePoint;
import app.construction.ImageButton;
import de.telnetec.actions.Undo;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The view switches and undo as a user reaches them: the buttons the started program puts on its
 * port's toolbar (the geometry models, grid, axes and snap from ViewPort.createPortTools, undo from
 * the toolbar string), pressed with the mouse, and the modes driven on the port.
 */
public class ViewsUndoJobTest {

  private static int starts = 0;

  private final ModeFixture f = new ModeFixture();

  /** An internal error opens a modal dialog on the job thread; it is closed and counted. */
  @Before
  public void watchForErrorDialogs() {
    f.watch(false);
  }

  @After
  public void closeWindow() {
    f.close();
    f.check();
  }

  private void start() {
    f.start("viewsundo" + starts++);
  }

  /** Presses the button of the window that is labelled name, as a user clicks it. */
  private ImageButton press(String name) throws Exception {
    ImageButton b = find(((Container) f.applet.window).getComponents(), name);
    assertNotNull("no button " + name, b);
    f.mouse(b, MouseEvent.MOUSE_PRESSED, 2, 2);
    f.mouse(b, MouseEvent.MOUSE_RELEASED, 2, 2);
    return b;
  }

  /**
   * Takes the toolbar's Undo action as its button does (the button shows an icon, not a label):
   * the entry is the same instance the toolbar was built from.
   */
  private void undo() throws Exception {
    ControlFunction[] entries = f.applet.port.getToolbarItems(f.applet.document);
    int at = 0;
    while (!(entries[at] instanceof Undo)) {
      at++;
    }
    ((Undo) entries[at]).actionPerformed(new ActionEvent(f.applet.port, 0, ""));
    f.settle();
  }

  private static ImageButton find(Component[] cs, String name) {
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof ImageButton && name.equals(((ImageButton) cs[i]).label)) {
        return (ImageButton) cs[i];
      }
      if (cs[i] instanceof Container) {
        ImageButton b = find(((Container) cs[i]).getComponents(), name);
        if (b != null) {
          return b;
        }
      }
    }
    return null;
  }

  /** The pixel of the port where the world point (x, y) is shown. */
  private Point pixel(double x, double y) {
    DoublePoint p = new DoublePoint();
    assertTrue(f.applet.port.persistence.applyDrag(new Vec(x, y, 1), p));
    return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
  }

  /** cosh of the distance of two points of the Klein disk, given with z = 1. */
  private static double coshDistance(Vec p, Vec q) {
    return (1 - p.xr * q.xr - p.yr * q.yr)
        / Math.sqrt((1 - p.xr * p.xr - p.yr * p.yr) * (1 - q.xr * q.xr - q.yr * q.yr));
  }

  @Test
  public void geometryButtonsSwitchWhatIsBuiltAndSnapPutsClicksOnTheGrid() throws Exception {
    start();
    // two points in the part of the unit disk that the port shows
    Point a = pixel(0.08, 0.12);
    Point b = pixel(0.8, 0.4);
    f.mode("modes.SingleAdd()");
    f.click(a.x, a.y);
    f.click(b.x, b.y);
    Vec pa = new Vec(f.at(f.elements().elementAt(0))).dehomogenize();
    Vec pb = new Vec(f.at(f.elements().elementAt(1))).dehomogenize();

    ImageButton hyperbolic = press("Hyperbolic");
    assertTrue(f.applet.document.construction.geometry.value == AbstractGeometry.hyperbolicModel);
    assertTrue(hyperbolic.active);
    assertFalse(find(((Container) f.applet.window).getComponents(), "Euclidean").active);
    // The midpoint tool, chosen with both points selected, builds in the Klein disk: a point of
    // the segment at equal hyperbolic distance from both (and the other root of the absolute).
    f.mode("modes.MultiAdd(algorithms.Mid)");
    assertEquals(4, f.elements().size());
    PGElement mid = (PGElement) f.elements().elementAt(2);
    assertTrue(mid.construction instanceof Mid);
    Vec m = new Vec(f.at(mid)).dehomogenize();
    assertTrue(m.isReal() && m.isIncident(new Vec().cross(pa, pb)));
    assertEquals(coshDistance(pa, m), coshDistance(m, pb), 1e-9);
    assertTrue(m.distance(new Vec(pa).add(pb).dehomogenize()) > 0.1);

    // back in the Euclidean plane, a midpoint dragged between two new points is their average
    press("Euclidean");
    f.drag(40, 40, 80, 60);
    assertEquals(7, f.elements().size());
    assertTrue(f.at(f.elements().lastElement()).equalTo(f.world(60, 50)));

    // Snap, on the toolbar, brings the grid with it, and a click beside a grid point adds a
    // point exactly on it.
    Point g = pixel(2, 1);
    assertFalse(f.world(g.x + 3, g.y - 4).equalTo(new Vec(2, 1, 1)));
    press("Snap");
    assertTrue(((EuclideanPort) f.applet.port).mesh.getValue());
    press("Axes");
    assertTrue(((EuclideanPort) f.applet.port).axes.getValue());
    f.mode("modes.SingleAdd()");
    int before = f.elements().size();
    f.click(g.x + 3, g.y - 4);
    assertEquals(before + 1, f.elements().size());
    assertTrue(f.at(f.elements().lastElement()).equalTo(new Vec(2, 1, 1)));
  }

  @Test
  public void undoTakesBackTheJoinAndThenTheSecondPoint() throws Exception {
    start();
    f.mode("modes.SingleAdd()");
    f.click(100, 100);
    f.click(200, 150);
    f.mode("modes.MultiAdd(algorithms.Join)");
    f.drag(100, 100, 200, 150);
    assertEquals(3, f.elements().size());
    PGElement a = (PGElement) f.elements().elementAt(0);
    assertTrue(((PGElement) f.elements().elementAt(2)).construction instanceof Join);

    undo();
    assertEquals(2, f.elements().size());
    undo();
    assertEquals(1, f.elements().size());
    assertTrue(f.elements().elementAt(0) == a);
  }

  @Test
  public void eachLineSegmentAndCircleIsOneUndoStep() throws Exception {
    start();
    f.mode("modes.SingleAdd()");
    f.click(100, 100);
    f.mode("modes.MultiAdd(algorithms.Join)");
    f.drag(100, 100, 200, 100);
    f.mode("modes.MultiAdd(algorithms.Segment)");
    f.drag(100, 100, 150, 200);
    f.mode("modes.MultiAdd(algorithms.CircleMP)");
    f.drag(100, 100, 160, 100);
    undo();
    undo();
    undo();
    assertEquals(1, f.elements().size());
  }

  @Test
  public void undoWithNothingToTakeBackChangesNothing() throws Exception {
    start();
    undo();
    assertEquals(0, f.elements().size());
    f.mode("modes.SingleAdd()");
    f.click(100, 100);
    undo();
    undo();
    assertEquals(0, f.elements().size());
  }
}
