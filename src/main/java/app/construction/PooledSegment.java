package app.construction;

import java.awt.Graphics2D;

/**
 * Pooled render node holding two matrices, the origin and the offset part of a transform. Level
 * 400 composes them with the renderer's transform, 401 replaces it.
 */
public class PooledSegment extends RenderNode {

    private int op;
    private Matrix3 origin = new Matrix3();
    private Matrix3 offset = new Matrix3();

    private static Pool pool = new Pool(new ContentProvider() {
        public RenderNode getContent() {
            return new PooledSegment();
        }
    }, 5, 2000);

    public int getLevel() {
        return op;
    }

    public static PooledSegment create(int op, Matrix3 origin, Matrix3 offset) {
        PooledSegment ps = (PooledSegment) pool.acquire();
        ps.op = op;
        ps.set(origin, offset);
        return ps;
    }

    /**
     * The matrices are copied, so callers may change theirs afterwards.
     */
    public void set(Matrix3 origin, Matrix3 offset) {
        this.origin.set(origin);
        this.offset.set(offset);
    }

    public void draw(Graphics2D g, Renderer renderer, Bitmap info) {
        if (op == 401) {
            renderer.drawLink(origin, offset);
        } else {
            renderer.drawConnection(origin, offset);
        }
    }

    public void onReset() {
        pool.release(this);
    }

    public RenderNode getNext() {
        return create(op, origin, offset);
    }

    public void setNext(RenderNode node) {
        PooledSegment other = (PooledSegment) node;
        op = other.op;
        set(other.origin, other.offset);
    }
}
