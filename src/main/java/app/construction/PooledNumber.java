package app.construction;

import java.awt.Graphics2D;

/**
 * Pooled render node holding one number. Its level is the renderer setting it plays back: 300 the
 * line width, 301 whether points get a border (1 or 0), 302 the point size, 303 the text size and
 * 304 the opacity.
 */
public class PooledNumber extends RenderNode {

    private int op;
    private double value;

    private static Pool pool = new Pool(new ContentProvider() {
        public RenderNode getContent() {
            return new PooledNumber();
        }
    }, 5, 2000);

    public int getLevel() {
        return op;
    }

    public static double toDouble(boolean b) {
        return b ? 1.0 : 0.0;
    }

    public static PooledNumber create(int op, double value) {
        PooledNumber pn = (PooledNumber) pool.acquire();
        pn.op = op;
        pn.set(value);
        return pn;
    }

    public void set(double value) {
        this.value = value;
    }

    public void draw(Graphics2D g, Renderer renderer, Bitmap info) {
        // The painter keeps line width, point size, text size and opacity in the slots that
        // setOpacity, setDashLength, setLineWidth and setRotation fill.
        switch (op) {
        case 300:
            renderer.setOpacity(value);
            return;
        case 301:
            renderer.setVisible(value != 0.0);
            return;
        case 302:
            renderer.setDashLength(value);
            return;
        case 303:
            renderer.setLineWidth(value);
            return;
        case 304:
            renderer.setRotation(value);
            return;
        }
        throw new IllegalStateException("unknown op " + op);
    }

    public void onReset() {
        pool.release(this);
    }

    public RenderNode getNext() {
        return create(op, value);
    }

    public void setNext(RenderNode node) {
        PooledNumber other = (PooledNumber) node;
        op = other.op;
        value = other.value;
    }
}
