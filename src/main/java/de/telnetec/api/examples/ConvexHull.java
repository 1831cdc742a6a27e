/*
 * Draws a step-by-step convex hull construction for the tool's points using a Graham-style scan.
 * loadPoints must be called before draw, which works on the stored array. draw takes the point
 * with the smallest x as pivot, fans lines from it to all points, and sorts the array by
 * orientation around the pivot. It then outlines the sorted polygon, pushes the points onto a
 * stack while popNonConvex drops turns in the wrong direction, and draws what remains on the stack
 * as the hull.
 */
package de.telnetec.api.examples;

import app.construction.GeometryBackend;
import app.construction.GeometryTool;
import app.construction.PointHandle;
import app.construction.Matrix3;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

public class ConvexHull extends GeometryTool {

  private PointHandle[] points;

  public void loadPoints() {
    points=getPoints();
  }

  public void draw(final GeometryBackend h) {
    h.setPenColor(Color.red);
    // Fewer than three points are not scanned: two points give one segment, and zero or one point
    // draws nothing.
    if (points.length<3) {
      if (points.length==2)
        h.drawSegment(points[0], points[1]);
      return;
    }
    PointHandle lowest=findLowestPoint(points);
    h.setColor(Color.green);
    h.setPointSize(20.0);
    h.drawPoint(lowest);
    h.setLineWidth(1.0);
    drawFan(h, lowest, points);
    // The pivot always sorts first, and other pairs are ordered by the sign of orientation. Points
    // collinear with the pivot compare equal, and the stable object sort leaves them in their
    // prior array order.
    Arrays.sort(points, new Comparator() {
      private PointHandle pivot= lowest;
      public int compare(Object a, Object b) {
        if (a.equals(pivot))
          return -1;
        if (b.equals(pivot))
          return 1;
        if (a.equals(b))
          return 0;
        PointHandle p1=(PointHandle)a;
        PointHandle p2=(PointHandle)b;
        return orientation(pivot, p1, p2);
      }
    });
    h.setPenColor(Color.gray);
    h.setAlpha(0.7);
    h.setLineWidth(2.0);
    drawPolygon(h, points);
    Stack s=new Stack();
    for (int i=0; i<points.length; i++) {
      s.push(points[i]);
      popNonConvex(s);
    }
    h.setPenColor(Color.green);
    h.setLineWidth(3.0);
    drawStackPath(h, s);
    setStatus(lowest.toString());
  }

  private void drawStackPath(GeometryBackend h, Stack s) {
    // Index 0 of the stack is always points[0], the pivot, because popNonConvex only removes the
    // second-from-top entry while at least three remain. The path therefore starts and closes at
    // the pivot.
    PointHandle last=points[0];
    for (int i=1; i<s.size(); i++) {
      PointHandle p2=(PointHandle)s.elementAt(i);
      h.drawSegment(last, p2);
      last=p2;
    }
    h.drawSegment(last, points[0]);
  }

  private void drawPolygon(GeometryBackend h, PointHandle[] points) {
    PointHandle last=points[0];
    for (int i=1; i<points.length; i++) {
      PointHandle p=points[i];
      h.drawSegment(last, p);
      last=p;
    }
    h.drawSegment(last, points[0]);
  }

  /**
   * Removes the second-to-top point while the top three points make a right turn.
   */
  private void popNonConvex(Stack stack) {
    int pos=stack.size();
    while (pos>2) {
      PointHandle top=(PointHandle)stack.elementAt(pos-1);
      PointHandle second=(PointHandle)stack.elementAt(pos-2);
      PointHandle third=(PointHandle)stack.elementAt(pos-3);
      // The points are passed in reverse push order. A non-negative sign, zero included, keeps the
      // stack, so collinear points stay.
      if (orientation(top, second, third)>=0) {
        break;
      }
      Object o=stack.pop();
      stack.pop();
      stack.push(o);
      pos--;
    }
  }

  public static void drawFan(GeometryBackend h, PointHandle lowest, PointHandle[] points) {
    for (int i=0; i<points.length; i++) {
      h.drawSegment(lowest, points[i]);
    }
  }

  private PointHandle findLowestPoint(PointHandle[] points) {
    PointHandle lastPH=null;
    for (int i=0; i<points.length; i++) {
      PointHandle ph=points[i];
      if (lastPH==null) {
        lastPH=ph;
      } else {
        // The strict comparison keeps the earliest point when x values tie; an empty array yields
        // null.
        if (ph.getX()<lastPH.getX()) {
          lastPH=ph;
        }
      }
    }
    return lastPH;
  }

  public static int orientation(PointHandle pivot, PointHandle p1, PointHandle p2) {
    // Returns only the sign of the determinant built from the three positions, as -1, 0 or 1.
    double val=(new Matrix3(pivot.getPosition(),
                            p1.getPosition(),
                            p2.getPosition())
      ).determinant();
    return val<0?-1:(val>0?1:0);
  }
}
