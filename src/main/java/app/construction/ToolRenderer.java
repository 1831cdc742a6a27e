package app.construction;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Draws one level of a tool tree as a round menu and turns pointer moves into selections. Zone 0
 * is the centre circle and shows the first node's name; zones 1 to 8 are the surrounding 45
 * degree sectors, clockwise from the upper left, and show nodes 1 to 8. Each time the pointer
 * passes into another zone the controller gets handleSelect(new zone, old zone); leaving the
 * outer circle gives zone -1.
 */
public class ToolRenderer {

    private static final int INNER = 25;

    private static final int OUTER = 115;

    private Node[] tools;

    private ModeController controller;

    private int centerX, centerY;

    private int current = 0;

    public ToolRenderer(Node[] tools) {
        this.tools = tools;
    }

    public void setTools(Node[] tools) {
        this.tools = tools;
    }

    public void setController(ModeController controller) {
        this.controller = controller;
    }

    /**
     * Starts a selection at (x, y): the menu is centred there and the pointer counts as being in
     * the centre zone.
     */
    public void handleSelect(int x, int y) {
        centerX = x;
        centerY = y;
        current = 0;
    }

    /**
     * The zone under (x, y) for a menu centred at (cx, cy).
     */
    private static int zoneAt(int x, int y, int cx, int cy) {
        double dx = x - cx;
        double dy = cy - y;
        double r = Math.sqrt(dx * dx + dy * dy);
        if (r < INNER)
            return 0;
        if (r > OUTER)
            return -1;
        double a = Math.toDegrees(Math.atan2(dy, dx));
        double fromUpperLeft = ((135.0 - a) % 360.0 + 360.0) % 360.0;
        return ((int) Math.floor((fromUpperLeft + 22.5) / 45.0)) % 8 + 1;
    }

    public void handleMouse(MouseEvent m) {
        int zone = zoneAt(m.getX(), m.getY(), centerX, centerY);
        if (zone == current)
            return;
        int previous = current;
        current = zone;
        if (controller != null)
            controller.handleSelect(zone, previous);
    }

    /**
     * Draws the menu centred at (x, y). The canvas is not needed and may be null.
     */
    public void draw(ViewPort canvas, Graphics g, int x, int y) {
        if (tools == null)
            return;
        g.setColor(Color.white);
        g.fillOval(x - OUTER, y - OUTER, 2 * OUTER, 2 * OUTER);
        if (current > 0) {
            // The sector under the pointer is shaded.
            g.setColor(new Color(220, 220, 240));
            int start = 135 - (current - 1) * 45 - 22;
            g.fillArc(x - OUTER, y - OUTER, 2 * OUTER, 2 * OUTER, start, 45);
        }
        g.setColor(Color.gray);
        g.drawOval(x - OUTER, y - OUTER, 2 * OUTER, 2 * OUTER);
        for (int k = 0; k < 8; k++) {
            double a = Math.toRadians(135 - k * 45 + 22.5);
            g.drawLine(x + (int) Math.round(INNER * Math.cos(a)), y - (int) Math.round(INNER * Math.sin(a)),
                    x + (int) Math.round(OUTER * Math.cos(a)), y - (int) Math.round(OUTER * Math.sin(a)));
        }
        g.setColor(current == 0 ? new Color(220, 220, 240) : Color.white);
        g.fillOval(x - INNER, y - INNER, 2 * INNER, 2 * INNER);
        g.setColor(Color.gray);
        g.drawOval(x - INNER, y - INNER, 2 * INNER, 2 * INNER);

        g.setColor(Color.black);
        FontMetrics fm = g.getFontMetrics();
        if (tools.length > 0 && tools[0] != null)
            drawCentred(g, fm, tools[0].getName(), x, y);
        int radius = (INNER + OUTER) / 2;
        for (int k = 1; k < tools.length && k <= 8; k++) {
            if (tools[k] == null)
                continue;
            double a = Math.toRadians(135 - (k - 1) * 45);
            drawCentred(g, fm, tools[k].getName(), x + (int) Math.round(radius * Math.cos(a)),
                    y - (int) Math.round(radius * Math.sin(a)));
        }
    }

    private static void drawCentred(Graphics g, FontMetrics fm, String s, int x, int y) {
        if (s == null || s.length() == 0)
            return;
        g.drawString(s, x - fm.stringWidth(s) / 2, y + (fm.getAscent() - fm.getDescent()) / 2);
    }
}
