/*
 * A pooled render node that draws a polygon from its own copies of up to 15 points. obtain takes a
 * node from the shared pool and copies points into it, and onReset hands the node back. getNext
 * and setNext copy point values between nodes rather than sharing Vec objects.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class PooledVecPath extends RenderNode {
  private int count;
  private Vec[] points = new Vec[15];
  private static Pool pool = new Pool(new ContentProvider() {

    public RenderNode getContent() {
      PooledVecPath node = new PooledVecPath();

      // Each pooled node gets its 15 Vec objects up front so setPoints can copy in place; count
      // must not exceed 15.
      for (int i = 0; i < node.points.length; i++)
        node.points[i] = new Vec();

      return node;
    }
  });

  public int getLevel() {
    return 6;
  }

  public void onReset() {
    pool.release(this);
  }

  public void draw(Graphics2D g, Renderer renderer, Bitmap bmp) {
    renderer.drawPolygon(points, count, g);
  }

  public static PooledVecPath obtain(Vec[] points, int count) {
    PooledVecPath path = (PooledVecPath) pool.acquire();

    path.setPoints(points, count);

    return path;
  }

  public void setPoints(Vec[] points, int count) {
    for (int i = 0; i < count; i++) {
      Vec pt = points[i];

      this.points[i].assign(pt);
    }

    this.count = count;
  }

  public RenderNode getNext() {
    return obtain(points, count);
  }

  public void setNext(RenderNode node) {
    PooledVecPath other = (PooledVecPath) node;

    setPoints(other.points, other.count);
  }
}
