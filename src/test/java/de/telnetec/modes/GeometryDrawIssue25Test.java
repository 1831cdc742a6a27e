package de.telnetec.modes;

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
 * What the views draw of a hyperbolic midpoint, built with the modes
 * of the started program and painted as the port paints itself.
 */
public class GeometryDrawIssue25Test {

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
}
