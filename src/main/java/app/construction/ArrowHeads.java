package app.construction;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the head of an arrow drawn by an element view. The head has its tip at the given tip
 * point and points away from the base point, whose distance does not matter. Its size is the
 * head width of the element's arrow style plus the line size, times the scale; the arrow type
 * picks the shape: 0 open, 1 a filled triangle, 2 a notched head, 3 a long head.
 */
public final class ArrowHeads {

    private ArrowHeads() {
    }

    public static void draw(Graphics g, DoublePoint tip, DoublePoint base, int scale, Color color,
            ElementView view) {
        ArrowStyle style = view.element.getArrowType();
        int type = style == null ? 0 : style.getType();
        int width = style == null ? 10 : style.getHeadWidth();
        int lineSize = view.getStyle().lineSize;
        double size = (width + lineSize) * (double) scale;
        double dx = tip.getX() - base.getX();
        double dy = tip.getY() - base.getY();
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0 || size <= 0) {
            return;
        }
        // unit vector along the arrow and its normal
        double ux = dx / len;
        double uy = dy / len;
        double nx = -uy;
        double ny = ux;
        double half = size / 2;
        double ax = tip.getX();
        double ay = tip.getY();
        double bx = ax - ux * size + nx * half;
        double by = ay - uy * size + ny * half;
        double cx = ax - ux * size - nx * half;
        double cy = ay - uy * size - ny * half;
        double fx = ax - ux * size * 0.6;
        double fy = ay - uy * size * 0.6;
        double ex = ax - ux * size * 1.5 + nx * half;
        double ey = ay - uy * size * 1.5 + ny * half;
        double gx = ax - ux * size * 1.5 - nx * half;
        double gy = ay - uy * size * 1.5 - ny * half;
        g.setColor(color);
        Painter.drawArrowHead(type + 1, g, ax, ay, fx, fy, bx, by, cx, cy, gx, gy, ex, ey,
                Math.max(1, lineSize));
    }
}
