package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.Job;
import app.construction.JobScheduler;
import app.construction.LocusGraphic;
import app.construction.PostScriptWriter;
import de.telnetec.CindyApplet;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.PGElement;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * Job 8, loci: a point P on a circle about A, the midpoint M of P and A, and the locus mode
 * (modes.DefineLocus() of the toolbar) picking P as the mover and M as the tracer. The locus of M
 * is the circle about A of half the radius.
 */
public class LocusJobTest {

  private static int starts = 0;

  private CindyApplet applet;

  @After
  public void closeWindow() {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      // an internal error on the job thread shows up as a dialog
      assertTrue("error dialog", !(windows[i] instanceof Dialog && windows[i].isVisible()));
    }
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
  }

  private void start() {
    final Hashtable params = new Hashtable();
    params.put("name", "locusjob" + starts++);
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

  private Vector elements() {
    return applet.document.construction.elements;
  }

  private PGElement last() {
    return (PGElement) elements().lastElement();
  }

  /** A (200,150), the circle about A through (200,250), P on it at (300,150), M between P, A. */
  private PGElement[] circlePointAndMidpoint() throws Exception {
    mode("modes.SingleAdd()");
    click(200, 150);
    mode("modes.MultiAdd(algorithms.CircleMP)");
    drag(200, 150, 200, 250);
    mode("modes.SingleAdd()");
    click(300, 150);
    PGElement p = last();
    assertTrue(p.construction instanceof PointOnCircle);
    mode("modes.MultiAdd(algorithms.Mid)");
    drag(300, 150, 200, 150);
    assertTrue(last().construction instanceof Mid);
    return new PGElement[] {p, last()};
  }

  /** The locus of M, P being the mover: P is clicked first, then M. */
  private PGElement locusOfMidpoint(PGElement[] pm) throws Exception {
    int before = elements().size();
    click(300, 150);
    click(250, 150);
    assertEquals(before + 1, elements().size());
    return last();
  }

  @Test
  public void theLocusOfTheMidpointIsTheCircleOfHalfTheRadius() throws Exception {
    start();
    PGElement[] pm = circlePointAndMidpoint();
    mode("modes.DefineLocus()");
    PGElement curve = locusOfMidpoint(pm);
    assertTrue(curve.construction instanceof Locus);
    assertTrue(((Locus) curve.construction).anchor == pm[0]);
    assertTrue(((Locus) curve.construction).tracerColor == pm[1]);

    // the view's samples, in the port's pixels, lie on the circle about A of radius 50; read on
    // the job thread, where the repaints rebuild the view
    final LocusGraphic view = (LocusGraphic) applet.port.getGraphicFor2(curve);
    final double[][] samples = new double[1][];
    Document.notifier.addJob(new Job() {
      public void run() {
        samples[0] = new double[view.pointCount];
        for (int i = 0; i < view.pointCount; i++) {
          samples[0][i] = Math.hypot(view.xCoords[i] - 200, view.yCoords[i] - 150);
        }
      }

      public void release() {
      }
    });
    runQueuedJobs();
    assertTrue("samples: " + samples[0].length, samples[0].length > 20);
    for (int i = 0; i < samples[0].length; i++) {
      assertEquals("sample " + i, 50, samples[0][i], 0.01);
    }
  }

  @Test
  public void aFreePointHasNoRoadAndIsNoMover() throws Exception {
    start();
    PGElement[] pm = circlePointAndMidpoint();
    mode("modes.DefineLocus()");
    DefineLocus locusMode = (DefineLocus) applet.document.defaultModeHolder.getMode();
    int before = elements().size();
    click(200, 150);
    assertEquals("_PointHasNoRoad", locusMode.statusMessage);
    assertTrue(locusMode.moverElement == null);
    assertEquals(before, elements().size());
    // the definition starts over: P is the mover
    assertTrue(((Locus) locusOfMidpoint(pm).construction).anchor == pm[0]);
  }

  /** Job 27: the locus written as PostScript segments, y turned upwards, on the same circle. */
  @Test
  public void theLocusIsWrittenAsPostScriptSegments() throws Exception {
    start();
    PGElement[] pm = circlePointAndMidpoint();
    mode("modes.DefineLocus()");
    final LocusGraphic view = (LocusGraphic) applet.port.getGraphicFor2(locusOfMidpoint(pm));
    StringWriter text = new StringWriter();
    PostScriptWriter.setOutput(new PrintWriter(text));
    final CountDownLatch done = new CountDownLatch(1);
    final int[] retraced = new int[1];
    Document.notifier.addJob(new Job() {
      public void run() {
        view.writePostScript(1, 0, 0);
        retraced[0] = view.pointCount;
        done.countDown();
      }

      public void release() {
      }
    });
    assertTrue(done.await(10, TimeUnit.SECONDS));

    String[] lines = text.toString().split("\n");
    assertTrue("segments: " + lines.length, lines.length > 20);
    double length = 0;
    for (int i = 0; i < lines.length; i++) {
      String[] w = lines[i].trim().split(" ");
      assertEquals(lines[i], "moveto", w[2]);
      assertEquals(lines[i], "lineto", w[5]);
      assertEquals(lines[i], "stroke", w[6]);
      double[] xy = new double[4];
      for (int k = 0; k < 4; k++) {
        // back to the port's pixels: y was turned upwards
        xy[k] = k % 2 == 0 ? Double.parseDouble(w[k / 2 * 3]) : -Double.parseDouble(w[k / 2 * 3 + 1]);
      }
      assertEquals(lines[i], 50, Math.hypot(xy[0] - 200, xy[1] - 150), 0.01);
      assertEquals(lines[i], 50, Math.hypot(xy[2] - 200, xy[3] - 150), 0.01);
      length += Math.hypot(xy[2] - xy[0], xy[3] - xy[1]);
    }
    // once round the circle
    assertEquals(2 * Math.PI * 50, length, 1);
    // the view traces the curve for the screen again
    assertTrue(retraced[0] > 20);
  }
}
