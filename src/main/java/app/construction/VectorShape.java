/*
 * Pooled render node that draws a curve from points and controls into a bitmap. collectInfo takes
 * the bitmap from the parent class, has the renderer draw the arc into it and keeps it. draw then
 * copies that bitmap onto the graphics at its own offset. onReset frees the bitmap and returns the
 * node to the pool, so a node is reused only through obtain.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class VectorShape extends RenderNode {

  /**
   * Owned copies: init assigns into these objects and never stores the caller's Vec instances.
   */
  private Vec points = new Vec();
  private Vec controls = new Vec();
  
  private ColorSampler style;

  private Bitmap cachedImage;

  private int width, height;
  
  public int getLevel() {
    return 29;
  }
  
  private static Pool pool = new Pool(new ContentProvider() {
      public RenderNode getContent() {
        return new VectorShape();
      }
    }, 5, 2000);

  public RenderNode getNext() {
    // Returns a separate pooled node holding the same shape data.
    return obtain(points, controls, style, width, height);
  }

  public void draw(Graphics2D g, Renderer renderer, Bitmap neuImage) {
    g.drawImage(neuImage.getImage(), neuImage.x, neuImage.y, null);
  }

  public Bitmap collectInfo(Renderer renderer, Bitmap neuImage) {

    cachedImage = super.collectInfo(renderer, neuImage);
    renderer.drawArc(points, controls, style, cachedImage, width, height);
    return cachedImage;
  }

  public static VectorShape obtain(Vec points, Vec controls, ColorSampler style, int width, int height) {

    VectorShape rn = (VectorShape)pool.acquire();
    rn.init(points, controls, style, width, height);
    return rn;
  }

  public void init(Vec points, Vec controls, ColorSampler style, int width, int height) {
    this.points.assign(points);
    this.controls.assign(controls);
    this.style = style;
    this.width = width;
    this.height = height;
  }

  public void onReset() {
    
    if (cachedImage != null) {
      cachedImage.release();
      cachedImage = null;
    }
    pool.release(this);
  }

  public void setNext(RenderNode next) {
    // Takes points, controls and style from the other node but keeps this node's own width and
    // height. The other node must be a VectorShape, or the cast fails.
    init(((VectorShape)next).points, ((VectorShape)next).controls, ((VectorShape)next).style, width, height);
  }
}
