package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.DoublePoint;
import app.construction.ImageButton;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * What the views draw of a hyperbolic midpoint, an angle and an angle mark, built with the modes
 * of the started program and painted as the port paints itself.
 */
public class GeometryDrawTest {

  private static int starts = 0;

  private final ModeFixture f = new ModeFixture();

  @After
  public void closeWindow() {
    f.close();
    f.check();
  }

  /** Whether the pixel differs between the two paintings. */
  private static boolean changed(BufferedImage before, BufferedImage after, double x, double y) {
    return before.getRGB((int) Math.round(x), (int) Math.round(y))
        != after.getRGB((int) Math.round(x), (int) Math.round(y));
  }

  @Test
  public void aHyperbolicMidpointIsDrawnBetweenItsPoints() throws Exception {
    f.watch(false);
    f.start("geometry" + starts++, null, null, "viewport=de.telnetec.ports.HyperbolicPort");
    ImageButton hyperbolic = AddOnFixture.tool((Container) f.applet.window, "Hyperbolic");
    f.mouse(hyperbolic, MouseEvent.MOUSE_PRESSED, 2, 2);
    f.mouse(hyperbolic, MouseEvent.MOUSE_RELEASED, 2, 2);
    f.mode("modes.SingleAdd()");
    f.click(120, 150);
    f.click(300, 250);
    BufferedImage before = f.paint();
    // the midpoint tool, chosen with both new points selected, builds their midpoints
    f.mode("modes.MultiAdd(algorithms.Mid)");
    PGElement mid = (PGElement) f.elements().elementAt(2);
    assertTrue(mid.construction instanceof Mid);
    DoublePoint p = new DoublePoint();
    assertTrue(f.applet.port.persistence.applyDrag(f.at(mid), p));
    assertTrue(p.getX() > 130 && p.getX() < 290 && p.getY() > 155 && p.getY() < 245);
    assertTrue(changed(before, f.paint(), p.getX(), p.getY()));
  }

  @Test
  public void anAnglesSectorLiesBetweenItsLines() throws Exception {
    f.watch(false);
    f.start("geometry" + starts++);
    // A with the lines a (to the right) and b (45 degrees up on the screen)
    f.mode("modes.SingleAdd()");
    f.click(100, 100);
    f.click(200, 100);
    f.click(180, 20);
    f.mode("modes.MultiAdd(algorithms.Join)");
    f.drag(100, 100, 200, 100);
    f.drag(100, 100, 180, 20);
    f.mode("modes.DefineAngle()");
    BufferedImage before = f.paint();
    f.click(250, 100);
    f.mouse(MouseEvent.MOUSE_MOVED, 200, 100);
    f.mouse(MouseEvent.MOUSE_MOVED, 160, 40);
    f.click(160, 40);
    BufferedImage after = f.paint();
    // The lines part the turn about A, counterclockwise on the screen, at 0, 45, 180 and 225
    // degrees; the sector fills one part whole and leaves the others.
    int[] bounds = {0, 45, 180, 225, 360};
    int filledParts = 0;
    for (int i = 0; i < 4; i++) {
      int filled = 0, count = 0;
      for (int deg = bounds[i] + 10; deg <= bounds[i + 1] - 10; deg += 5, count++) {
        double t = Math.toRadians(deg);
        filled += changed(before, after, 100 + 13 * Math.cos(t), 100 - 13 * Math.sin(t)) ? 1 : 0;
      }
      assertTrue("part " + i + ": " + filled + " of " + count, filled == 0 || filled == count);
      filledParts += filled == 0 ? 0 : 1;
    }
    assertEquals(1, filledParts);
  }

  @Test
  public void anAngleMarkByThreePointsIsAWholeArcAtItsVertex() throws Exception {
    f.watch(false);
    f.start("geometry" + starts++);
    // B, the vertex A and C; the arc of radius |AB| = 100 runs from B to the ray AC
    f.mode("modes.SingleAdd()");
    f.click(300, 200);
    f.click(200, 200);
    f.click(250, 110);
    f.mode("modes.DefineAngleMark()");
    BufferedImage before = f.paint();
    f.click(300, 200);
    f.click(200, 200);
    f.click(250, 110);
    BufferedImage after = f.paint();
    double c = Math.atan2(90, 50);
    for (double t = 0.15; t < c - 0.1; t += 0.05) {
      double x = 200 + 100 * Math.cos(t), y = 200 - 100 * Math.sin(t);
      boolean near = false;
      for (int dx = -2; dx <= 2; dx++) {
        for (int dy = -2; dy <= 2; dy++) {
          near |= changed(before, after, x + dx, y + dy);
        }
      }
      assertTrue("arc at " + t, near);
    }
  }
}
