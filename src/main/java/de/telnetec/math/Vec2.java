package de.telnetec.math;

import app.construction.Element;
import app.construction.ElementComparators;
import app.construction.Matrix2;

import app.construction.AttributeReader;

/**
 * A pair (x, y) of complex numbers x = xr + i·xi and y = yr + i·yi: a point of the plane, or of
 * the complex plane, as the script language reads a two-element list.
 */
public class Vec2 implements Element {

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

  /** A pair as a script value: kind 17, a list of numbers in geometric form. */
  public int getKind() {
    return 17;
  }

  public boolean isNumeric() {
    return false;
  }

  public boolean isLessThan(Element e) {
    return ElementComparators.lessThan(this, e);
  }

  public String describe() {
    return toString();
  }

  /** The list [x, y]. */
  public Matrix2 toList() {
    Matrix2 list = new Matrix2();
    list.add(new Complex(xr, xi));
    list.add(new Complex(yr, yi));
    return list;
  }

  /** A script value: the element itself. */
  public Element self() {
    return this;
  }

  public Element copyValue() {
    return new Vec2(xr, xi, yr, yi);
  }

  public String toString() {
    return "[" + new Complex(xr, xi) + ", " + new Complex(yr, yi) + "]";
  }
}
