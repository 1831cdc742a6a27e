package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractMode;
import app.construction.AreaElement;
import app.construction.ComplexNumberElement;
import app.construction.Document;
import app.construction.FlatElement;
import app.construction.Job;
import app.construction.JobScheduler;
import app.construction.PointElement;
import app.construction.ProjectiveTransformation;
import app.construction.TextElement;
import app.construction.VectorArrow;
import de.telnetec.CindyApplet;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The transformation and measuring jobs as a user does them: a started program, a mode of its
 * toolbar chosen by its string, and mouse events on the port, run on the document's job thread.
 */
public class TransformMeasureJobsTest {

  private static int starts = 0;

  private CindyApplet applet;

  private final Vector errorDialogs = new Vector();

  private Thread watchdog;

  /** An internal error opens a modal dialog on the job thread; it is closed and counted. */
  @Before
  public void startWithWatchdog() {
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
    final Hashtable params = new Hashtable();
    params.put("name", "xform" + starts++);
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

  @After
  public void closeWindow() {
    watchdog.interrupt();
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
    assertTrue("error dialogs: " + errorDialogs, errorDialogs.isEmpty());
  }

  /** Picks a mode by its string, which the toolbar of the Euclidean port lists. */
  private void mode(String name) throws Exception {
    AbstractMode mode = applet.document.parser.parseMode(name, null);
    assertTrue(name + " on the toolbar",
        Arrays.asList(applet.document.parser.getFunctions("EuclideanPort")).contains(mode));
    applet.document.defaultModeHolder.setFunction(mode);
    settle();
    assertTrue(applet.document.defaultModeHolder.getMode() == mode);
  }

  /** Waits until the job thread has run every job queued so far, and the views are updated. */
  private void settle() throws Exception {
    for (int round = 0; round < 2; round++) {
      final CountDownLatch done = new CountDownLatch(1);
      Document.notifier.addJob(new Job() {
        public void run() {
          done.countDown();
        }

        public void release() {
        }
      });
      assertTrue("jobs done", done.await(10, TimeUnit.SECONDS));
      for (int i = 0; i < 1000 && !JobScheduler.getRepaintRequests(Document.notifier).isEmpty();
          i++) {
        Thread.sleep(10);
      }
    }
  }

  private void mouse(int id, int x, int y) throws Exception {
    applet.port.dispatchEvent(new MouseEvent(applet.port, id, System.currentTimeMillis(), 0, x,
        y, id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
    settle();
  }

  private void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  private void drag(int x, int y, int x2, int y2) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_DRAGGED, (x + x2) / 2, (y + y2) / 2);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
  }

  /** The world point under a pixel of the port. */
  private Vec world(int x, int y) {
    Vec v = new Vec();
    applet.port.persistence.dragToPoint(new Point(x, y), v);
    return v;
  }

  private Vector elements() {
    return applet.document.construction.elements;
  }

  private PGElement last() {
    return (PGElement) elements().lastElement();
  }

  /** The last element of the construction that is of the given kind. */
  private PGElement lastOf(Class kind) {
    for (int i = elements().size() - 1; i >= 0; i--) {
      if (kind.isInstance(elements().elementAt(i))) {
        return (PGElement) elements().elementAt(i);
      }
    }
    return null;
  }

  private static Vec at(PGElement e) {
    return ((FlatElement) e).coordinates;
  }

  private void points(int[] xy) throws Exception {
    mode("modes.SingleAdd()");
    for (int i = 0; i < xy.length; i += 2) {
      click(xy[i], xy[i + 1]);
    }
  }

  /** The point a + (cos t, sin t)·|b - a| in world coordinates: b turned about a by t. */
  private static Vec turned(Vec a, Vec b, double t) {
    Vec p = new Vec(a).dehomogenize();
    Vec q = new Vec(b).dehomogenize();
    double dx = q.xr - p.xr, dy = q.yr - p.yr;
    return new Vec(p.xr + Math.cos(t) * dx - Math.sin(t) * dy,
        p.yr + Math.sin(t) * dx + Math.cos(t) * dy, 1);
  }

  /** The direction from a to b in world coordinates, as an angle. */
  private static double direction(Vec a, Vec b) {
    Vec p = new Vec(a).dehomogenize();
    Vec q = new Vec(b).dehomogenize();
    return Math.atan2(q.yr - p.yr, q.xr - p.xr);
  }

  /** Whether the transformation t maps the world point p to q. */
  private static boolean maps(PGElement t, Vec p, Vec q) {
    return new Vec(p).transform(((ProjectiveTransformation) t).getMatrixB()).equalTo(q);
  }

  /**
   * Points A, B and D with the lines a = AB (horizontal) and b = AD (45 degrees up on the
   * screen), both through A.
   */
  private void twoLinesThroughA() throws Exception {
    points(new int[] {100, 100, 200, 100, 180, 20});
    mode("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 200, 100);
    drag(100, 100, 180, 20);
  }

  /** Picks line a, moves over to line b, as the angle hint follows it, and picks b. */
  private void fromLineAToLineB() throws Exception {
    click(250, 100);
    mouse(MouseEvent.MOUSE_MOVED, 200, 100);
    mouse(MouseEvent.MOUSE_MOVED, 140, 60);
    click(140, 60);
  }

  @Test
  public void reflectionsRotationAndSimilarityMapPointsAsTheMathSays() throws Exception {
    twoLinesThroughA();
    // C mirrored in the line a (picked first), then Q mirrored in the point P
    points(new int[] {300, 160});
    mode("modes.DefineReflection()");
    click(150, 100);
    click(300, 160);
    assertTrue(at(last()).equalTo(world(300, 40)));
    points(new int[] {400, 250, 450, 220});
    mode("modes.DefineReflection()");
    click(400, 250);
    click(450, 220);
    assertTrue(at(last()).equalTo(world(350, 280)));

    // the rotation about A that turns a onto b the way the hint swept (45 degrees on the screen)
    mode("modes.DefineRotationLL()");
    fromLineAToLineB();
    PGElement rotation = last();
    assertTrue(rotation.construction instanceof TrRotationLL);
    Vec a = world(100, 100), b = world(200, 100), d = world(180, 20);
    double turn = direction(a, d) - direction(a, b);
    assertTrue(maps(rotation, b, turned(a, b, turn)));
    assertTrue(maps(rotation, world(300, 160), turned(a, world(300, 160), turn)));

    // the similarity that takes A to C and B to D
    mode("modes.DefineSimilarityTrans()");
    click(100, 100);
    click(300, 160);
    click(200, 100);
    click(180, 20);
    PGElement similarity = last();
    assertTrue(similarity.construction instanceof TrProjection);
    Vec cc = world(300, 160);
    assertTrue(maps(similarity, a, cc));
    assertTrue(maps(similarity, b, d));
    assertTrue(maps(similarity, turned(a, b, 1), turned(cc, d, 1)));
  }

  @Test
  public void distanceAngleBisectorAngleMarkAndAreaMeasureAsTheMathSays() throws Exception {
    twoLinesThroughA();
    Vec a = world(100, 100), b = world(200, 100), d = world(180, 20);
    double turn = direction(a, d) - direction(a, b);

    mode("modes.DefineMeasure()");
    drag(200, 100, 180, 20);
    PGElement distance = lastOf(ComplexNumberElement.class);
    assertTrue(distance.construction instanceof Dist);
    assertEquals(b.distance(d), ((ComplexNumberElement) distance).value.re, 1e-9);
    assertTrue(last() instanceof TextElement);

    mode("modes.DefineAngle()");
    fromLineAToLineB();
    PGElement angle = lastOf(PointElement.class);
    assertEquals(Math.abs(turn), ((PointElement) angle).coefficient.re, 1e-9);

    mode("modes.DefineAngularBisector()");
    fromLineAToLineB();
    PGElement bisector = last();
    assertTrue(bisector.construction instanceof AngularBisector);
    assertTrue(a.isIncident(at(bisector)));
    assertTrue(turned(a, b, turn / 2).isIncident(at(bisector)));

    // a mark from Q about P to R, picked in that order
    points(new int[] {420, 220, 480, 220, 420, 160});
    mode("modes.DefineAngleMark()");
    click(480, 220);
    click(420, 220);
    click(420, 160);
    VectorArrow mark = (VectorArrow) last();
    Vec p = world(420, 220);
    assertTrue(mark.tip.equalTo(turned(p, world(480, 220), direction(p, world(420, 160)))));

    // a mark from line b about A to line a, picked a first, then b
    mode("modes.DefineAngleMark()");
    fromLineAToLineB();
    mark = (VectorArrow) last();
    // elements 3 and 4 are the lines a and b; the helper circle about A has radius 0.1
    assertTrue(mark.anchor.isIncident(at((PGElement) elements().elementAt(4))));
    assertTrue(mark.tip.isIncident(at((PGElement) elements().elementAt(3))));
    assertEquals(0.1, a.distance(mark.tip), 1e-9);

    // the area of a circle of radius 2
    mode("modes.MultiAdd(algorithms.CircleMP)");
    drag(300, 250, 350, 250);
    mode("modes.DefineArea(algorithms.Area)");
    click(300, 200);
    PGElement area = lastOf(AreaElement.class);
    assertEquals(Math.PI * Math.pow(world(300, 250).distance(world(350, 250)), 2),
        ((AreaElement) area).value.re, 1e-9);
  }

  @Test
  public void measuringFromAPointToItselfAddsNothing() throws Exception {
    points(new int[] {100, 100});
    mode("modes.DefineMeasure()");
    drag(100, 100, 101, 101);
    assertEquals(1, elements().size());
  }
}
