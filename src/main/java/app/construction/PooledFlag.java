package app.construction;

import java.awt.Graphics2D;

/**
 * Pooled render node without data. Its level is the renderer call it plays back: 203 saves the
 * style and transform, 200 restores them, 202 resets both to the defaults at the start of a
 * script and 201 also forgets all saved states at its end.
 */
public class PooledFlag extends RenderNode {

    private int op;

    private static Pool pool = new Pool(new ContentProvider() {
        public RenderNode getContent() {
            return new PooledFlag();
        }
    }, 5, 2000);

    public int getLevel() {
        return op;
    }

    public static PooledFlag create(int op) {
        PooledFlag flag = (PooledFlag) pool.acquire();
        flag.op = op;
        return flag;
    }

    public void draw(Graphics2D g, Renderer renderer, Bitmap info) {
        switch (op) {
        case 200:
            renderer.strokePath();
            return;
        case 201:
            renderer.endPath();
            return;
        case 202:
            renderer.beginPath();
            return;
        case 203:
            renderer.fillPath();
            return;
        }
        throw new IllegalStateException("unknown op " + op);
    }

    public void onReset() {
        pool.release(this);
    }

    public RenderNode getNext() {
        return create(op);
    }

    public void setNext(RenderNode node) {
        op = ((PooledFlag) node).op;
    }
}
