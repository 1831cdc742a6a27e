/*
 * Pooled job that asks a painter to execute on a viewport. obtain fills a pooled instance, and the
 * private constructor leaves the pool as the only way to create one. run first points the image
 * cache at the viewport's frame when there is one. release returns the instance for reuse, so it
 * must not be touched afterwards.
 */
package app.construction;

public class RepaintJob extends Job {

  private static NodePool pool = new NodePool(new ElementFactory() {
      public Job create() {
        return new RepaintJob();
      }
    });

  private ActionItem painter;
  private ViewPort element;
  private boolean flag;

  private RepaintJob() {
  }

  public static Job obtain(ActionItem painter, ViewPort element, boolean flag) {

    RepaintJob rpj = (RepaintJob)pool.acquire();
    rpj.painter = painter;
    rpj.element = element;
    rpj.flag = flag;
    return rpj;
  }

  public void run() {

    if (element != null && FrameUtil.frameOf(element) != null) {
      ImageCache.setFrame(FrameUtil.frameOf(element));
    }

    painter.execute(element, flag);
  }

  public void release() {
    pool.release(this);
  }
}
