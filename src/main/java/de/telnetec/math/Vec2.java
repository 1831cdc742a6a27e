package de.telnetec.math;

import app.construction.AttributeReader;

/**
 * A pair (x, y) of complex numbers x = xr + i·xi and y = yr + i·yi: a point of the plane, or of
 * the complex plane, as the script language reads a two-element list.
 */
public class Vec2 {

  public double xr;
  public double xi;
  public double yr;
  public double yi;

  public Vec2() {
  }

  public Vec2(double xr, double xi, double yr, double yi) {
    assign(xr, xi, yr, yi);
  }

  public Vec2 assign(Vec2 v) {
    return assign(v.xr, v.xi, v.yr, v.yi);
  }

  /** Real coordinates. */
  public Vec2 assign(double x, double y) {
    return assign(x, 0, y, 0);
  }

  public Vec2 assign(double xr, double xi, double yr, double yi) {
    this.xr = xr;
    this.xi = xi;
    this.yr = yr;
    this.yi = yi;
    return this;
  }

  /** The pair as text, "[x, y]", in the precision of the given reader. */
  public String format(AttributeReader reader) {
    StringBuffer sb = new StringBuffer(40);
    reader.appendVec2(sb, this);
    return sb.toString();
  }

  public String toString() {
    return "[" + new Complex(xr, xi) + ", " + new Complex(yr, yi) + "]";
  }
}
