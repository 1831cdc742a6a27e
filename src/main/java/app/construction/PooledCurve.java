package app.construction;

import java.awt.Graphics2D;

/**
 * Pooled render node for a force field: the field and the style it is drawn in.
 */
public class PooledCurve extends RenderNode {

    private ShapeFactory field;
    private ForceFieldStyle style;

    private static Pool pool = new Pool(new ContentProvider() {
        public RenderNode getContent() {
            return new PooledCurve();
        }
    });

    public int getLevel() {
        return 30;
    }

    public static PooledCurve create(ShapeFactory field, ForceFieldStyle style) {
        PooledCurve pc = (PooledCurve) pool.acquire();
        pc.set(field, style);
        return pc;
    }

    /**
     * Both are kept by reference: the field is evaluated and the style read when painting.
     */
    public void set(ShapeFactory field, ForceFieldStyle style) {
        this.field = field;
        this.style = style;
    }

    public void draw(Graphics2D g, Renderer renderer, Bitmap info) {
        renderer.drawObject(field, g, style);
    }

    public void onReset() {
        field = null;
        style = null;
        pool.release(this);
    }

    public RenderNode getNext() {
        return create(field, style);
    }

    public void setNext(RenderNode node) {
        PooledCurve other = (PooledCurve) node;
        set(other.field, other.style);
    }
}
