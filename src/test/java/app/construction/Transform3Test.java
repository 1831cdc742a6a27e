package app.construction;

import static org.junit.Assert.assertEquals;

import de.telnetec.math.Vec;
import org.junit.Test;

/**
 * Snapping of the Euclidean coordinate system (the port's mapping itself is tested in
 * EuclideanPortTest).
 */
public class Transform3Test {

  @Test
  public void snappingRoundsMousePositionsToTheMeshStep() {
    Transform3 t = new Transform3();
    t.zoomAt(0, 0, 20.0);
    t.setSnapping(true);
    Vec w = new Vec();
    // without the mesh, to whole units
    t.dragTo(27, -45, w);
    assertEquals(1.0, w.xr, 1e-9);
    assertEquals(-2.0, w.yr, 1e-9);
    // exact positions are not snapped
    t.dragTo(27.0, -45.0, w);
    assertEquals(1.35, w.xr, 1e-9);
    assertEquals(-2.25, w.yr, 1e-9);

    // with the mesh shown the step is the mesh step, 0.1 at precision 1
    t.setMeshing(true);
    t.precision = 1;
    t.updateMatrix();
    t.dragTo(27, -46, w);
    assertEquals(1.4, w.xr, 1e-9);
    assertEquals(-2.3, w.yr, 1e-9);
  }
}
