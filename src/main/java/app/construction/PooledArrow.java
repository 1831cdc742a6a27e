/*
 * Keeps a segment between two world points as a reusable render node. create takes a node from a
 * shared pool and copies in the endpoints and arrow flag. draw hands them to the renderer's
 * drawLine, and onReset returns the node to the pool. getNext yields a pooled copy, and setNext
 * overwrites this node with another node's data.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled render node for a segment between two world points, optionally with an arrow.
 */
public class PooledArrow extends RenderNode {

    private Vec tail = new Vec();
    private Vec head = new Vec();
    private boolean arrow;

    private static Pool pool = new Pool(new ContentProvider() {
        public RenderNode getContent() {
            return new PooledArrow();
        }
    }, 5, 2000);

    public int getLevel() {
        return 4;
    }

    public static PooledArrow create(Vec tail, Vec head, boolean arrow) {
        PooledArrow pa = (PooledArrow) pool.acquire();
        pa.set(tail, head, arrow);
        return pa;
    }

    /**
     * The points are copied, so callers may reuse their vectors.
     */
    public void set(Vec tail, Vec head, boolean arrow) {
        this.tail.assign(tail);
        this.head.assign(head);
        this.arrow = arrow;
    }

    public void draw(Graphics2D g, Renderer renderer, Bitmap info) {
        renderer.drawLine(tail, head, g, arrow);
    }

    public void onReset() {
        pool.release(this);
    }

    public RenderNode getNext() {
        return create(tail, head, arrow);
    }

    /**
     * The cast throws ClassCastException when node is not a PooledArrow.
     */
    public void setNext(RenderNode node) {
        PooledArrow other = (PooledArrow) node;
        set(other.tail, other.head, other.arrow);
    }
}
