package de.telnetec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VecTest {

  @Test
  public void joinAndMeetThroughCross() {
    // The line through (0,0) and (1,1) is x - y = 0.
    Vec line = new Vec().cross(new Vec(0, 0, 1), new Vec(1, 1, 1));
    assertTrue(line.equalTo(new Vec(1, -1, 0)));
    // It meets the line y = 2 (0·x + 1·y - 2 = 0) in (2, 2).
    Vec meet = new Vec().cross(line, new Vec(0, 1, -2)).dehomogenize();
    assertEquals(2, meet.xr, 1e-12);
    assertEquals(2, meet.yr, 1e-12);
    assertEquals(1, meet.zr, 1e-12);
    assertTrue(meet.isIncident(line));
    assertFalse(new Vec(3, 2, 1).isIncident(line));
  }

  @Test
  public void parallelLinesMeetAtInfinity() {
    Vec meet = new Vec().cross(new Vec(1, -1, 0), new Vec(1, -1, 5));
    assertTrue(meet.isAtInfinity());
    // Dehomogenizing a point at infinity normalizes it instead of dividing by zero.
    meet.dehomogenize();
    assertEquals(1, meet.normSquared(), 1e-12);
    assertEquals(meet.xr, meet.yr, 1e-12);
    assertFalse(Double.isNaN(meet.xr));
  }

  @Test
  public void complexCoordinates() {
    // The circle points (1, ±i, 0) are not real, but a real vector times i still is.
    Vec circlePoint = new Vec().assign(1, 0, 0, 1, 0, 0);
    assertFalse(circlePoint.isReal());
    assertTrue(new Vec().assign(0, 1, 0, 2, 0, 3).isReal());
    assertTrue(new Vec(1, 2, 3).isReal());
    // The cross product of conjugate points is real: the line at infinity up to a factor.
    Vec line = new Vec().cross(circlePoint, new Vec(circlePoint).conjugate());
    assertTrue(line.isReal());
    assertTrue(line.equalTo(Vec.LINE_AT_INFINITY));
  }

  @Test
  public void interpolationAndOffset() {
    Vec m = new Vec().interpolate(new Vec(0, 0, 1), new Vec(4, 2, 1), 0.25);
    assertEquals(1, m.xr, 1e-12);
    assertEquals(0.5, m.yr, 1e-12);
    // (1, 2) moved by (1, -1) is (2, 1), whatever the factor of its coordinates.
    Vec p = new Vec(2, 4, 2).offset(1, -1);
    assertEquals(0, p.distance(new Vec(2, 1, 1)), 1e-12);
    assertEquals(5, p.distance(new Vec(5, 5, 1)), 1e-12);
    assertEquals("(2.0, 1.0)", new Vec(4, 2, 2).format());
  }

  @Test
  public void moebiusImageIsTheMeetOfTwoLines() {
    // w = 1/z: the lines Re and Im of w·z - 1 = 0 for z = x + i·y are (x, -y, -1) and (y, x, 0)
    // in w's coordinates; for z = 1 + i they meet in w = (1 - i)/2.
    Vec z = new Vec(1, 1, 1);
    Vec re = new Vec(z.xr, -z.yr, -z.zr);
    Vec im = new Vec(z.yr, z.xr, 0);
    Vec w = new Vec().combine(re, im).dehomogenize();
    assertEquals(0.5, w.xr, 1e-12);
    assertEquals(-0.5, w.yr, 1e-12);
  }
}
