package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.DoublePoint;
import app.construction.SphereModel;
import de.telnetec.math.Vec;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * The spherical port of the started program: a world point is a direction, shown on the front of
 * the sphere and, mirrored through its center, on the back.
 */
public class SphericalPortTest {

  private final PortFixture fixture = new PortFixture();
  private SphericalPort port;

  private void start() {
    fixture.start("de.telnetec.ports.SphericalPort");
    port = (SphericalPort) fixture.applet.port;
  }

  @After
  public void close() {
    fixture.close();
  }

  @Test
  public void paintsAPointAndItsAntipode() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        fixture.paint();
        SphereModel sphere = port.sphere;
        assertEquals(port.getWidth() / 2, sphere.center.x);
        fixture.point(0.5, 0);
        fixture.applet.document.refresh();
        BufferedImage image = fixture.paint();
        // (0.5, 0, 1) is the direction (1, 0, 2) / sqrt(5)
        int dx = (int) Math.round(sphere.radius / Math.sqrt(5));
        int front = image.getRGB(sphere.center.x + dx, sphere.center.y);
        int back = image.getRGB(sphere.center.x - dx, sphere.center.y);
        int empty = image.getRGB(sphere.center.x, sphere.center.y - dx);
        assertTrue(front != empty);
        assertTrue(back != empty);
        assertTrue(back != front);
      }
    });
  }

  @Test
  public void mapsPointsOnAndOffTheSphere() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        fixture.paint();
        SphereModel sphere = (SphereModel) port.persistence;
        Vec w = new Vec();
        sphere.dragTo(sphere.center.x, sphere.center.y, w);
        assertTrue(w.equalTo(new Vec(0, 0, 1)));
        // Half the radius below the center lies 30 degrees off the view axis; y runs down.
        sphere.dragTo(sphere.center.x, sphere.center.y + sphere.radius / 2.0, w);
        assertTrue(w.equalTo(new Vec(0, Math.tan(Math.PI / 6), 1)));
        DoublePoint p = new DoublePoint();
        assertTrue(sphere.applyDrag(w, p));
        assertEquals(sphere.center.y + sphere.radius / 2.0, p.getY(), 1e-9);
        // the rim is the line at infinity
        sphere.dragTo(sphere.center.x + 3 * sphere.radius, sphere.center.y, w);
        assertTrue(w.equalTo(new Vec(1, 0, 0)));

        // the zoom slider: 600 is scale e, which takes the same place to e times the world
        port.scaleControl.setValue(600);
        assertEquals(Math.E, sphere.scale, 1e-12);
        sphere.dragTo(sphere.center.x, sphere.center.y + sphere.radius / 2.0, w);
        assertTrue(w.equalTo(new Vec(0, Math.E * Math.tan(Math.PI / 6), 1)));
      }
    });
  }
}
