package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractGeometry;
import app.construction.DoublePoint;
import app.construction.Transform3;
import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * The Euclidean port of the started program: what it paints of a construction, its world/screen
 * mapping, the mesh, axes and snapping, and the geometry switch.
 */
public class EuclideanPortTest {

  private final PortFixture fixture = new PortFixture();
  private EuclideanPort port;
  private int background;

  private void start() {
    fixture.start("de.telnetec.ports.EuclideanPort");
    port = (EuclideanPort) fixture.applet.port;
    background = port.viewSet.getBackground().getRGB();
  }

  @After
  public void close() {
    fixture.close();
  }

  @Test
  public void paintsThePointsAndTheLineThroughThem() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        port.zoomAt(100, 100, 25.0);
        port.refresh();
        PGElement a = fixture.point(2, 1);
        PGElement b = fixture.point(6, 1);
        fixture.applet.document.construct(new Join(), new PGElement[] {a, b}, true);
        fixture.applet.document.refresh();
        BufferedImage image = fixture.paint();
        // A at (150, 125) and B at (250, 125): one world unit is 25 pixels, y runs down.
        int pointColour = image.getRGB(150, 125);
        assertTrue(pointColour != background);
        assertEquals(pointColour, image.getRGB(250, 125));
        // the line runs on beyond both points, across the port
        int lineColour = image.getRGB(400, 125);
        assertTrue(lineColour != background);
        assertEquals(lineColour, image.getRGB(20, 125));
        assertTrue(lineColour != pointColour);
        assertEquals(background, image.getRGB(400, 140));
        assertEquals(background, image.getRGB(150, 110));
      }
    });
  }

  @Test
  public void mapsWorldToScreenAndBackLikeTheOtherPorts() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        port.zoomAt(200, 100, 25.0);
        // The world's y runs down the screen, as in the hyperbolic disk and on the sphere.
        DoublePoint p = new DoublePoint();
        assertTrue(port.persistence.applyDrag(new Vec(2, 4, 2), p));
        assertEquals(225.0, p.getX(), 1e-9);
        assertEquals(150.0, p.getY(), 1e-9);
        Vec w = new Vec();
        port.persistence.dragTo(225.0, 150.0, w);
        assertTrue(w.equalTo(new Vec(1, 2, 1)));
        // a point at infinity has no place on the screen
        assertFalse(port.persistence.applyDrag(new Vec(1, 0, 0), p));
      }
    });
  }

  @Test
  public void snapShowsTheMeshAndMovesTheMouseToItsPoints() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        port.zoomAt(100, 100, 25.0);
        port.refresh();
        port.snap.setValue(true);
        assertTrue(port.mesh.getValue());
        Vec w = new Vec();
        port.persistence.dragTo(137, 61, w);
        assertTrue(w.equalTo(new Vec(1, -2, 1)));

        // The mesh lines lie one world unit (25 pixels) apart, through the snapping points.
        BufferedImage image = fixture.paint();
        int mesh = image.getRGB(125, 10);
        assertTrue(mesh != background);
        assertEquals(mesh, image.getRGB(150, 10));
        assertEquals(mesh, image.getRGB(410, 75));
        assertEquals(background, image.getRGB(137, 10));
        assertEquals(background, image.getRGB(410, 63));

        // switched off, the mesh takes snapping with it
        port.mesh.setValue(false);
        assertFalse(port.snap.getValue());
        port.persistence.dragTo(137, 61, w);
        assertTrue(w.equalTo(new Vec(37 / 25.0, -39 / 25.0, 1)));
      }
    });
  }

  @Test
  public void axesAreDrawnThroughTheOrigin() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        port.zoomAt(100, 100, 25.0);
        port.refresh();
        assertEquals(background, fixture.paint().getRGB(310, 100));
        port.axes.setValue(true);
        BufferedImage image = fixture.paint();
        int axis = image.getRGB(310, 100);
        assertTrue(axis != background);
        assertEquals(axis, image.getRGB(100, 310));
        assertEquals(background, image.getRGB(310, 110));
        // with ticks one world unit apart
        assertTrue(image.getRGB(325, 97) != background);
        assertEquals(background, image.getRGB(337, 97));
      }
    });
  }

  @Test
  public void theHyperbolicGeometryShowsItsUnitCircle() throws Throwable {
    start();
    fixture.onJobThread(new Runnable() {
      public void run() {
        port.zoomAt(100, 100, 25.0);
        port.refresh();
        // the rightmost pixel of the circle of radius one world unit around the origin
        assertEquals(background, fixture.paint().getRGB(125, 101));
        fixture.applet.document.construction.geometry.setValue(AbstractGeometry.hyperbolicModel);
        assertTrue(fixture.paint().getRGB(125, 101) != background);
        fixture.applet.document.construction.geometry.setValue(AbstractGeometry.euclideanModel);
        assertEquals(background, fixture.paint().getRGB(125, 101));
      }
    });
  }
}
