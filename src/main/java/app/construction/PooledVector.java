package app.construction;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled render node holding one vector or up to six numbers. Its level is the operation it plays
 * back into the renderer:
 * 100 draws a point, 101 a whole line, 108 sets the current position, 109 draws a dot at a pixel
 * offset; 103, 104, 105, 106 and 107 set the area, line, point, point border and text color
 * (rgb from 0 to 1); 25 and 110 fill a rectangle and 26 draws a line, in pixel offsets from the
 * current position (see the SnapshotBuffer methods for the order of the stored numbers).
 */
public class PooledVector extends RenderNode {

    private int op;
    private Vec vec = new Vec();
    private double[] values = new double[6];

    private static Pool pool = new Pool(new ContentProvider() {
        public RenderNode getContent() {
            return new PooledVector();
        }
    }, 5, 2000);

    public int getLevel() {
        return op;
    }

    public static PooledVector create(int op, Vec v) {
        PooledVector pv = (PooledVector) pool.acquire();
        pv.op = op;
        pv.set(v);
        return pv;
    }

    public static PooledVector create(int op, double x, double y, double z) {
        PooledVector pv = (PooledVector) pool.acquire();
        pv.op = op;
        pv.set(x, y, z);
        return pv;
    }

    public static PooledVector create(int op, double x1, double x2, double x3, double x4,
            double x5, double x6) {
        PooledVector pv = (PooledVector) pool.acquire();
        pv.op = op;
        pv.set(x1, x2, x3, x4, x5, x6);
        return pv;
    }

    public void set(Vec v) {
        vec.assign(v);
        values[0] = v.xr;
        values[1] = v.yr;
        values[2] = v.zr;
    }

    public void set(double x, double y, double z) {
        vec.assign(x, y, z);
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public void set(double x1, double x2, double x3, double x4, double x5, double x6) {
        values[0] = x1;
        values[1] = x2;
        values[2] = x3;
        values[3] = x4;
        values[4] = x5;
        values[5] = x6;
    }

    public void draw(Graphics2D g, Renderer renderer, Bitmap info) {
        switch (op) {
        case 100:
            renderer.drawPoint(vec, g);
            return;
        case 101:
            renderer.drawCross(vec, g);
            return;
        case 103:
            renderer.removePoint(vec);
            return;
        case 104:
            renderer.moveTo(vec);
            return;
        case 105:
            renderer.lineTo(vec);
            return;
        case 106:
            renderer.setPosition(vec);
            return;
        case 107:
            renderer.addPoint(vec);
            return;
        case 108:
            renderer.setCenter(vec);
            return;
        case 109:
            renderer.drawDot2D(values[0], values[1], g);
            return;
        case 25:
            // stored as (x1, x2, y1, y2): the rectangle between two corners
            renderer.drawOval2D(values[0], values[2], values[1] - values[0], values[3] - values[2], g);
            return;
        case 26:
            renderer.drawRect2D(values[0], values[1], values[2], values[3], g);
            return;
        case 110:
            // stored as (x, width, y, height)
            renderer.drawOval2D(values[0], values[2], values[1], values[3], g);
            return;
        }
        throw new IllegalStateException("unknown op " + op);
    }

    public void onReset() {
        pool.release(this);
    }

    public RenderNode getNext() {
        PooledVector pv = (PooledVector) pool.acquire();
        pv.setNext(this);
        return pv;
    }

    public void setNext(RenderNode node) {
        PooledVector other = (PooledVector) node;
        op = other.op;
        vec.assign(other.vec);
        System.arraycopy(other.values, 0, values, 0, values.length);
    }
}
