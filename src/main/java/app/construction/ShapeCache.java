package app.construction;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A freehand stroke drawn on the view of an element and carried along with it. The stroke is
 * kept as coefficients relative to the element's screen points (computed by recompute, called on
 * every refresh), so it follows the element when that moves. The arrow style is the number of
 * the view's points (getCount of its context) and says how the coefficients are read:
 * 3, a line from point 1 to point 2: shiftX is the weight of point 1 and shiftY the offset
 * across the line, in units of its length, or in pixels when the view has a fixed size;
 * 4, a point: (shiftX, shiftY) is the offset from point 1 in pixels;
 * 5, a conic: (shiftX, shiftY) is the offset from point 1, in units of the distance from
 * point 1 to point 2.
 * scaleX and scaleY receive the screen positions, indexA and indexB the same rounded.
 */
public abstract class ShapeCache extends Widget {

    /** The view the stroke is drawn on. */
    public ConstructionContext arrow;

    public int arrayLength;
    public int sampleCount;
    /** The sample count the arrays were made for; -1 before the first recompute. */
    public int cachedCount = -1;
    public double[] shiftX = new double[0];
    public double[] shiftY = new double[0];
    public double[] scaleX = new double[0];
    public double[] scaleY = new double[0];
    public int[] indexA = new int[0];
    public int[] indexB = new int[0];

    public void setContext(ConstructionContext context) {
        arrow = context;
    }

    public int getArrowStyle() {
        return arrow == null ? 0 : arrow.getCount();
    }

    /**
     * Computes the coefficients from the stroke.
     */
    public abstract void recompute();

    public void refresh() {
        if (arrow != null) {
            recompute();
        }
    }

    /**
     * Screen positions of the samples into scaleX/scaleY and indexA/indexB; false when the view
     * gives no points to place them by.
     */
    private boolean place() {
        int style = getArrowStyle();
        DoublePoint a = arrow.getPoint(1);
        DoublePoint b = arrow.getPoint(2);
        if (a == null || (style != 4 && b == null)) {
            return false;
        }
        double dx = style == 4 ? 0 : b.getX() - a.getX();
        double dy = style == 4 ? 0 : b.getY() - a.getY();
        double len = Math.sqrt(dx * dx + dy * dy);
        int n = Math.min(arrayLength, shiftX.length);
        for (int i = 0; i < n; i++) {
            double x, y;
            if (style == 3) {
                double t = 1 - shiftX[i];
                double k = arrow.isLiteralRendering() && len > 0 ? shiftY[i] / len : shiftY[i];
                x = a.getX() + t * dx - k * dy;
                y = a.getY() + t * dy + k * dx;
            } else if (style == 5) {
                x = a.getX() + shiftX[i] * len;
                y = a.getY() + shiftY[i] * len;
            } else {
                x = a.getX() + shiftX[i];
                y = a.getY() + shiftY[i];
            }
            scaleX[i] = x;
            scaleY[i] = y;
            indexA[i] = (int) Math.round(x);
            indexB[i] = (int) Math.round(y);
        }
        return true;
    }

    public void paint(Graphics g) {
        if (arrow == null || arrayLength == 0 || !place()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setStroke(new BasicStroke(Math.max(1, arrow.getStyle().lineSize), BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND));
        g2.drawPolyline(indexA, indexB, Math.min(arrayLength, indexA.length));
        g2.setStroke(old);
    }

    /**
     * Hit when a sample lies within 4 pixels of (x, y).
     */
    public boolean isHit(int x, int y) {
        if (arrow == null || !place()) {
            return false;
        }
        for (int i = 0; i < Math.min(arrayLength, indexA.length); i++) {
            int ex = indexA[i] - x;
            int ey = indexB[i] - y;
            if (ex * ex + ey * ey <= 16) {
                return true;
            }
        }
        return false;
    }
}
