package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.construction.DoublePoint;
import app.construction.PoincareMapping;
import de.telnetec.math.Vec;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * The hyperbolic port of the started program: world points (the Klein model's coordinates) are
 * shown in the Poincaré disk.
 */
public class HyperbolicPortTest {

  private final PortFixture fixture = new PortFixture();
  private HyperbolicPort port;

  private void start() {
    fixture.start("de.telnetec.ports.HyperbolicPort");
    port = (HyperbolicPort) fixture.applet.port;
  }

  @After
  public void close() {
    fixture.close();
  }

  @Test
  public void paintsAPointAtItsPlaceInTheDisk() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        fixture.paint();
        PoincareMapping disk = port.disk;
        // the disk fills the middle of the port
        assertEquals(port.getWidth() / 2, disk.center.x);
        assertEquals(port.getHeight() / 2, disk.center.y);
        fixture.point(0.5, 0);
        fixture.applet.document.refresh();
        BufferedImage image = fixture.paint();
        // Klein radius 0.5 is Poincaré radius 0.5 / (1 + sqrt(0.75)).
        int x = (int) Math.round(disk.center.x + disk.scale * 0.5 / (1 + Math.sqrt(0.75)));
        int inside = port.viewSet.getBackground().getRGB();
        assertTrue(image.getRGB(x, disk.center.y) != inside);
        assertEquals(inside, image.getRGB(disk.center.x - (x - disk.center.x), disk.center.y));
        assertEquals(Color.gray.getRGB(), image.getRGB(2, 2));
      }
    });
  }

  @Test
  public void mapsPointsInAndOutOfTheDisk() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        fixture.paint();
        PoincareMapping disk = (PoincareMapping) port.persistence;
        Vec w = new Vec();
        disk.dragTo(disk.center.x, disk.center.y, w);
        assertTrue(w.equalTo(new Vec(0, 0, 1)));
        // Half the disk radius below the center is Klein radius 0.8; y runs down.
        disk.dragTo(disk.center.x, disk.center.y + disk.scale / 2, w);
        assertTrue(w.equalTo(new Vec(0, 0.8, 1)));
        DoublePoint p = new DoublePoint();
        assertTrue(disk.applyDrag(new Vec(0, 0.8, 1), p));
        assertEquals(disk.center.x, p.getX(), 1e-9);
        assertEquals(disk.center.y + disk.scale / 2, p.getY(), 1e-9);

        // a mouse position beyond the rim gives the point on it
        disk.dragTo(disk.center.x - 2 * disk.scale, disk.center.y, w);
        assertTrue(w.equalTo(new Vec(-1, 0, 1)));
        // a world point outside the disk has no place in it
        assertFalse(disk.applyDrag(new Vec(2, 0, 1), p));
      }
    });
  }
}
