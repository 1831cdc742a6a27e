package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.Document;
import app.construction.Job;
import app.construction.LocusGraphic;
import de.telnetec.TestToolbar;
import de.telnetec.actions.WritePostScript;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.PGElement;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/**
 * Job 8, loci: a point P on a circle about A, the midpoint M of P and A, and the locus mode
 * (modes.DefineLocus() of the toolbar) picking P as the mover and M as the tracer. The locus of M
 * is the circle about A of half the radius.
 */
public class LocusJobTest {

  private static int starts = 0;

  private final ModeFixture f = new ModeFixture();

  @After
  public void closeWindow() {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      // an internal error on the job thread shows up as a dialog
      assertTrue("error dialog", !(windows[i] instanceof Dialog && windows[i].isVisible()));
    }
    f.close();
  }

  private void start() {
    f.start("locusjob" + starts++);
  }

  /** A (200,150), the circle about A through (200,250), P on it at (300,150), M between P, A. */
  private PGElement[] circlePointAndMidpoint() throws Exception {
    f.mode("modes.SingleAdd()");
    f.click(200, 150);
    f.mode("modes.MultiAdd(algorithms.CircleMP)");
    f.drag(200, 150, 200, 250);
    f.mode("modes.SingleAdd()");
    f.click(300, 150);
    PGElement p = f.last();
    assertTrue(p.construction instanceof PointOnCircle);
    f.mode("modes.MultiAdd(algorithms.Mid)");
    f.drag(300, 150, 200, 150);
    assertTrue(f.last().construction instanceof Mid);
    return new PGElement[] {p, f.last()};
  }

  /** The locus of M, P being the mover: P is clicked first, then M. */
  private PGElement locusOfMidpoint(PGElement[] pm) throws Exception {
    int before = f.elements().size();
    f.click(300, 150);
    f.click(250, 150);
    assertEquals(before + 1, f.elements().size());
    return f.last();
  }

  @Test
  public void theLocusOfTheMidpointIsTheCircleOfHalfTheRadius() throws Exception {
    start();
    PGElement[] pm = circlePointAndMidpoint();
    f.mode("modes.DefineLocus()");
    PGElement curve = locusOfMidpoint(pm);
    assertTrue(curve.construction instanceof Locus);
    assertTrue(((Locus) curve.construction).anchor == pm[0]);
    assertTrue(((Locus) curve.construction).tracerColor == pm[1]);

    // the view's samples, in the port's pixels, lie on the circle about A of radius 50; read on
    // the job thread, where the repaints rebuild the view
    final LocusGraphic view = (LocusGraphic) f.applet.port.getGraphicFor2(curve);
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
    f.runQueuedJobs();
    assertTrue("samples: " + samples[0].length, samples[0].length > 20);
    for (int i = 0; i < samples[0].length; i++) {
      assertEquals("sample " + i, 50, samples[0][i], 0.01);
    }
  }

  @Test
  public void aFreePointHasNoRoadAndIsNoMover() throws Exception {
    start();
    PGElement[] pm = circlePointAndMidpoint();
    f.mode("modes.DefineLocus()");
    DefineLocus locusMode = (DefineLocus) f.applet.document.defaultModeHolder.getMode();
    int before = f.elements().size();
    f.click(200, 150);
    assertEquals("_PointHasNoRoad", locusMode.statusMessage);
    assertTrue(locusMode.moverElement == null);
    assertEquals(before, f.elements().size());
    // the definition starts over: P is the mover
    assertTrue(((Locus) locusOfMidpoint(pm).construction).anchor == pm[0]);
  }

  /**
   * Job 27 from the toolbar: the PostScript entry writes a page of the port's size with the
   * locus as line segments, y turned upwards, on the same circle.
   */
  @Test
  public void theLocusIsWrittenAsPostScriptSegments() throws Exception {
    start();
    PGElement[] pm = circlePointAndMidpoint();
    f.mode("modes.DefineLocus()");
    final LocusGraphic view = (LocusGraphic) f.applet.port.getGraphicFor2(locusOfMidpoint(pm));
    File file = File.createTempFile("locus", ".ps");
    file.deleteOnExit();
    TestToolbar.answerFileDialog(file);
    TestToolbar.run(f.applet, WritePostScript.class);
    f.runQueuedJobs();

    List<String> page = Files.readAllLines(file.toPath());
    int height = f.applet.port.getHeight();
    assertTrue(page.get(0).startsWith("%!PS"));
    assertEquals("%%BoundingBox: 0 0 " + f.applet.port.getWidth() + " " + height, page.get(1));
    assertEquals("showpage", page.get(page.size() - 1));
    List<String> lines = page.subList(3, page.size() - 1);
    assertTrue("segments: " + lines.size(), lines.size() > 20);
    double length = 0;
    for (String line : lines) {
      String[] w = line.trim().split(" ");
      assertEquals(line, "moveto", w[2]);
      assertEquals(line, "lineto", w[5]);
      assertEquals(line, "stroke", w[6]);
      double[] xy = new double[4];
      for (int k = 0; k < 4; k++) {
        // back to the port's pixels: y was turned upwards from the page's foot
        double v = Double.parseDouble(w[k / 2 * 3 + k % 2]);
        xy[k] = k % 2 == 0 ? v : height - v;
      }
      assertEquals(line, 50, Math.hypot(xy[0] - 200, xy[1] - 150), 0.01);
      assertEquals(line, 50, Math.hypot(xy[2] - 200, xy[3] - 150), 0.01);
      length += Math.hypot(xy[2] - xy[0], xy[3] - xy[1]);
    }
    // once round the circle
    assertEquals(2 * Math.PI * 50, length, 1);
    // the view traces the curve for the screen again
    final int[] retraced = new int[1];
    Document.notifier.addJob(new Job() {
      public void run() {
        retraced[0] = view.pointCount;
      }

      public void release() {
      }
    });
    f.runQueuedJobs();
    assertTrue(retraced[0] > 20);
  }
}
