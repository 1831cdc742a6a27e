package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractGeometry;
import app.construction.AbstractMode;
import app.construction.ControlFunction;
import app.construction.Document;
import app.construction.DoublePoint;
import app.construction.FlatElement;
import app.construction.ImageButton;
import app.construction.Job;
import app.construction.JobScheduler;
import de.telnetec.CindyApplet;
import de.telnetec.actions.Undo;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

  private CindyApplet applet;

  private final Vector errorDialogs = new Vector();

  private Thread watchdog;

  /** An internal error opens a modal dialog on the job thread; it is closed and counted. */
  @Before
  public void watchForErrorDialogs() {
    watchdog = new Thread() {
      public void run() {
        while (!isInterrupted()) {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof Dialog && windows[i].isVisible()) {
              errorDialogs.add(((Dialog) windows[i]).getTitle());
              windows[i].dispose();
            }
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    watchdog.setDaemon(true);
    watchdog.start();
  }

  @After
  public void closeWindow() {
    watchdog.interrupt();
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
    assertTrue("error dialogs: " + errorDialogs, errorDialogs.isEmpty());
  }

  private void start() {
    final Hashtable params = new Hashtable();
    params.put("name", "viewsundo" + starts++);
    params.put("polar", "false");
    params.put("doublebuffer", "true");
    params.put("snap", "false");
    params.put("mesh", "false");
    params.put("axes", "false");
    applet = new CindyApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() {
        return true;
      }

      public URL getDocumentBase() {
        return null;
      }

      public URL getCodeBase() {
        return null;
      }

      public String getParameter(String name) {
        return (String) params.get(name);
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {
      }
    });
    applet.init();
  }

  private void mode(String name) throws Exception {
    AbstractMode mode = applet.document.parser.parseMode(name, null);
    assertNotNull(name, mode);
    applet.document.defaultModeHolder.setFunction(mode);
    settle();
  }

  /** Waits until the job thread has run every job queued so far, and the views are updated. */
  private void settle() throws Exception {
    runQueuedJobs();
    for (int i = 0; i < 1000 && !JobScheduler.getRepaintRequests(Document.notifier).isEmpty();
        i++) {
      Thread.sleep(10);
    }
    runQueuedJobs();
  }

  private void runQueuedJobs() throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    Document.notifier.addJob(new Job() {
      public void run() {
        done.countDown();
      }

      public void release() {
      }
    });
    assertTrue("jobs done", done.await(10, TimeUnit.SECONDS));
  }

  private void mouse(Component c, int id, int x, int y) throws Exception {
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y,
        id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
    settle();
  }

  private void click(int x, int y) throws Exception {
    mouse(applet.port, MouseEvent.MOUSE_PRESSED, x, y);
    mouse(applet.port, MouseEvent.MOUSE_RELEASED, x, y);
  }

  private void drag(int x, int y, int x2, int y2) throws Exception {
    mouse(applet.port, MouseEvent.MOUSE_PRESSED, x, y);
    mouse(applet.port, MouseEvent.MOUSE_DRAGGED, (x + x2) / 2, (y + y2) / 2);
    mouse(applet.port, MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(applet.port, MouseEvent.MOUSE_RELEASED, x2, y2);
  }

  /** Presses the button of the window that is labelled name, as a user clicks it. */
  private ImageButton press(String name) throws Exception {
    ImageButton b = find(((Container) applet.window).getComponents(), name);
    assertNotNull("no button " + name, b);
    mouse(b, MouseEvent.MOUSE_PRESSED, 2, 2);
    mouse(b, MouseEvent.MOUSE_RELEASED, 2, 2);
    return b;
  }

  /**
   * Takes the toolbar's Undo action as its button does (the button shows an icon, not a label):
   * the entry is the same instance the toolbar was built from.
   */
  private void undo() throws Exception {
    ControlFunction[] entries = applet.port.getToolbarItems(applet.document);
    int at = 0;
    while (!(entries[at] instanceof Undo)) {
      at++;
    }
    ((Undo) entries[at]).actionPerformed(new ActionEvent(applet.port, 0, ""));
    settle();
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
    assertTrue(applet.port.persistence.applyDrag(new Vec(x, y, 1), p));
    return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
  }

  private Vec world(int x, int y) {
    Vec v = new Vec();
    applet.port.persistence.dragToPoint(new Point(x, y), v);
    return v;
  }

  private Vector elements() {
    return applet.document.construction.elements;
  }

  /** cosh of the distance of two points of the Klein disk, given with z = 1. */
  private static double coshDistance(Vec p, Vec q) {
    return (1 - p.xr * q.xr - p.yr * q.yr)
        / Math.sqrt((1 - p.xr * p.xr - p.yr * p.yr) * (1 - q.xr * q.xr - q.yr * q.yr));
  }

  private static Vec at(Object e) {
    return ((FlatElement) e).coordinates;
  }

  @Test
  public void geometryButtonsSwitchWhatIsBuiltAndSnapPutsClicksOnTheGrid() throws Exception {
    start();
    // two points in the part of the unit disk that the port shows
    Point a = new Point(2, 3);
    Point b = new Point(20, 10);
    mode("modes.SingleAdd()");
    click(a.x, a.y);
    click(b.x, b.y);
    Vec pa = new Vec(at(elements().elementAt(0))).dehomogenize();
    Vec pb = new Vec(at(elements().elementAt(1))).dehomogenize();

    ImageButton hyperbolic = press("Hyperbolic");
    assertTrue(applet.document.construction.geometry.value == AbstractGeometry.hyperbolicModel);
    assertTrue(hyperbolic.active);
    assertFalse(find(((Container) applet.window).getComponents(), "Euclidean").active);
    // The midpoint tool, chosen with both points selected, builds in the Klein disk: a point of
    // the segment at equal hyperbolic distance from both (and the other root of the absolute).
    mode("modes.MultiAdd(algorithms.Mid)");
    assertEquals(4, elements().size());
    PGElement mid = (PGElement) elements().elementAt(2);
    assertTrue(mid.construction instanceof Mid);
    Vec m = new Vec(at(mid)).dehomogenize();
    assertTrue(m.isReal() && m.isIncident(new Vec().cross(pa, pb)));
    assertEquals(coshDistance(pa, m), coshDistance(m, pb), 1e-9);
    assertTrue(m.distance(new Vec(pa).add(pb).dehomogenize()) > 0.1);

    // back in the Euclidean plane, a midpoint dragged between two new points is their average
    press("Euclidean");
    drag(40, 40, 80, 60);
    assertEquals(7, elements().size());
    assertTrue(at(elements().lastElement()).equalTo(world(60, 50)));

    // Snap, on the toolbar, brings the grid with it, and a click beside a grid point adds a
    // point exactly on it.
    Point g = pixel(2, 1);
    assertFalse(world(g.x + 3, g.y - 4).equalTo(new Vec(2, 1, 1)));
    press("Snap");
    assertTrue(((EuclideanPort) applet.port).mesh.getValue());
    press("Axes");
    assertTrue(((EuclideanPort) applet.port).axes.getValue());
    mode("modes.SingleAdd()");
    int before = elements().size();
    click(g.x + 3, g.y - 4);
    assertEquals(before + 1, elements().size());
    assertTrue(at(elements().lastElement()).equalTo(new Vec(2, 1, 1)));
  }

  @Test
  public void undoTakesBackTheJoinAndThenTheSecondPoint() throws Exception {
    start();
    mode("modes.SingleAdd()");
    click(100, 100);
    click(200, 150);
    mode("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 200, 150);
    assertEquals(3, elements().size());
    PGElement a = (PGElement) elements().elementAt(0);
    assertTrue(((PGElement) elements().elementAt(2)).construction instanceof Join);

    undo();
    assertEquals(2, elements().size());
    undo();
    assertEquals(1, elements().size());
    assertTrue(elements().elementAt(0) == a);
  }

  @Test
  public void undoWithNothingToTakeBackChangesNothing() throws Exception {
    start();
    undo();
    assertEquals(0, elements().size());
    mode("modes.SingleAdd()");
    click(100, 100);
    undo();
    undo();
    assertEquals(0, elements().size());
  }
}
