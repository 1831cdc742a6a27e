package de.telnetec.modes;

import static org.junit.Assert.assertTrue;

import app.construction.DockableView;
import app.construction.DoublePoint;
import de.telnetec.geometry.PGElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 7 for a label: a distance's number dragged in the Move mode onto a line and then onto a
 * point, which is then dragged; a saved file keeps it beside the point. An error dialog (the
 * program's internal error) is closed and counted.
 */
public class LabelDragJobTest {

  private final ModeFixture f = new ModeFixture();

  @Before
  public void watchForModalDialogs() {
    f.watch(true);
  }

  @After
  public void closeWindows() {
    f.close();
    f.check();
  }

  /** Where the text stands on the screen, from where the point is drawn in that window. */
  private static DoublePoint shownFrom(ModeFixture window, PGElement text, PGElement point) {
    DoublePoint view = ((DockableView) window.applet.port.getGraphicFor2(text)).bounds;
    DoublePoint at = new DoublePoint();
    window.applet.port.persistence.applyDrag(window.at(point), at);
    return new DoublePoint(view.x - at.x, view.y - at.y);
  }

  /** Drags the text by a pixel inside its handle, which the Move mode then puts at (x, y). */
  private void dragText(PGElement text, int x, int y) throws Exception {
    DoublePoint handle = ((DockableView) f.applet.port.getGraphicFor2(text)).bounds;
    f.drag((int) handle.x + 1, (int) handle.y - 1, x, y);
    DoublePoint now = ((DockableView) f.applet.port.getGraphicFor2(text)).bounds;
    assertTrue(now + " dropped at " + x + "," + y, now.distance(x, y) < 1.5);
  }

  @Test
  public void aNumberDroppedOnALineStaysAndDroppedOnAPointFollowsItAndIsSaved() throws Exception {
    f.start("labeldrag");
    f.mode("modes.SingleAdd()");
    f.click(100, 200);
    f.click(300, 200);
    f.click(200, 100);
    PGElement c = f.last();
    f.mode("modes.MultiAdd(algorithms.Join)");
    f.drag(100, 300, 300, 300);
    f.mode("modes.DefineMeasure()");
    f.drag(100, 200, 300, 200);
    PGElement number = f.last();

    f.mode("modes.Move()");
    dragText(number, 250, 300);
    dragText(number, 200, 100);
    f.drag(200, 100, 150, 60);
    DoublePoint beside = shownFrom(f, number, c);
    assertTrue("follows the point: " + beside, beside.distance(0, 0) < 1.5);

    ModeFixture back = f.reopen("labeldragback");
    try {
      PGElement c2 = back.applet.document.construction.lookup(c.name);
      assertTrue(shownFrom(back, back.applet.document.construction.lookup(number.name), c2)
          .distance(beside) < 1.5);
    } finally {
      back.close();
    }
  }
}
