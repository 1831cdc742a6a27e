package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ElementData;
import app.construction.FlatElement;
import app.construction.Job;
import app.construction.JobScheduler;
import app.construction.PointConstruction;
import app.construction.Point2;
import de.telnetec.CindyApplet;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The construction jobs as a user does them: a started program, a mode chosen by its string on
 * the document's mode channel, and mouse events on the port, run on the document's job thread.
 */
public class ModeJobsTest {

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
    params.put("name", "modejobs" + starts++);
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
    assertTrue(applet.document.defaultModeHolder.getMode() == mode);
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

  private static Vec at(PGElement e) {
    return ((FlatElement) e).coordinates;
  }

  /** Two points A, B made by clicking, and their join made by dragging from A to B. */
  private PGElement[] twoPointsAndTheirJoin() throws Exception {
    mode("modes.SingleAdd()");
    click(100, 100);
    click(200, 150);
    mode("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 200, 150);
    PGElement[] made = new PGElement[3];
    elements().copyInto(made);
    return made;
  }

  @Test
  public void clickingAddsAFreePointButNotOnAnExistingOne() throws Exception {
    start();
    mode("modes.SingleAdd()");
    click(100, 100);
    assertEquals(1, elements().size());
    PGElement a = last();
    assertTrue(a instanceof Point2);
    assertTrue(a.construction instanceof FreePoint);
    assertTrue(at(a).equalTo(world(100, 100)));

    click(101, 100);
    assertEquals(1, elements().size());
  }

  @Test
  public void draggingBetweenPointsAddsTheirJoinAndACircleWithItsNewPoint() throws Exception {
    start();
    PGElement[] abj = twoPointsAndTheirJoin();
    assertTrue(abj[2].construction instanceof Join);
    assertTrue(abj[2] instanceof PointConstruction);
    assertTrue(world(100, 100).isIncident(at(abj[2])));
    assertTrue(world(200, 150).isIncident(at(abj[2])));

    mode("modes.MultiAdd(algorithms.CircleMP)");
    drag(200, 150, 200, 250);
    assertEquals(5, elements().size());
    PGElement rim = (PGElement) elements().elementAt(3);
    assertTrue(rim.construction instanceof FreePoint);
    assertTrue(rim.construction.getOutput()[0] == rim);
    assertTrue(at(rim).equalTo(world(200, 250)));
    PGElement circle = last();
    assertTrue(circle instanceof ElementData);
    assertTrue(circle.construction instanceof CircleMP);
    assertTrue(circle.construction.getInputs()[0] == abj[1]);
    assertTrue(circle.construction.getInputs()[1] == rim);
  }

  @Test
  public void joiningAPointWithItselfIsRefused() throws Exception {
    start();
    mode("modes.SingleAdd()");
    click(100, 100);
    mode("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 101, 101);
    assertEquals(1, elements().size());
  }

  @Test
  public void intersectionsOfALineAndACircleAndAMidpoint() throws Exception {
    start();
    PGElement[] abj = twoPointsAndTheirJoin();
    mode("modes.MultiAdd(algorithms.CircleMP)");
    drag(200, 150, 200, 250);
    PGElement circle = last();

    mode("modes.MultiAdd(algorithms.Mid)");
    drag(100, 100, 200, 250);
    PGElement mid = last();
    assertTrue(mid.construction instanceof Mid);
    assertTrue(at(mid).equalTo(world(150, 175)));

    mode("modes.DefineIntersection()");
    click(150, 125);
    click(100, 150);
    assertEquals(8, elements().size());
    // two points, each on the line and on the circle about B through the new point C
    Vec center = world(200, 150);
    double radius = center.distance(world(200, 250));
    for (int i = 6; i < 8; i++) {
      PGElement p = (PGElement) elements().elementAt(i);
      assertTrue(p.construction instanceof IntersectionConicLine);
      assertTrue(circle == p.construction.getInputs()[0]);
      assertTrue(at(p).isIncident(at(abj[2])));
      assertEquals(radius, center.distance(at(p)), 1e-9);
    }
    assertTrue(!at((PGElement) elements().elementAt(6)).equalTo(at(last())));
  }

  @Test
  public void draggingAFreePointMovesItsJoin() throws Exception {
    start();
    PGElement[] abj = twoPointsAndTheirJoin();
    mode("modes.Move()");
    drag(100, 100, 100, 50);
    assertTrue(at(abj[0]).equalTo(world(100, 50)));
    assertTrue(at(abj[0]).isIncident(at(abj[2])));
    assertTrue(at(abj[1]).isIncident(at(abj[2])));
    assertTrue(at(abj[1]).equalTo(world(200, 150)));
    // and the port shows the point where it was dragged to, not where it was
    final BufferedImage image = new BufferedImage(applet.port.getWidth(),
        applet.port.getHeight(), BufferedImage.TYPE_INT_RGB);
    Document.notifier.addJob(new Job() {
      public void run() {
        applet.port.paintTo(image.getGraphics());
      }

      public void release() {
      }
    });
    settle();
    int background = applet.port.viewSet.getBackground().getRGB();
    assertTrue(image.getRGB(100, 50) != background);
    assertEquals(background, image.getRGB(95, 100));
  }
}
