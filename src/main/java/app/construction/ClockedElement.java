package app.construction;

import java.awt.Graphics;

/**
 * A hardware element that acts on an edge of its clock input T: on the rising edge when
 * risingEdge is set, on the falling edge when fallingEdge is set.
 */
public abstract class ClockedElement extends HardwareElement {

    public boolean risingEdge = true;
    public boolean fallingEdge = false;

    /**
     * The body of a 45 by 60 flip-flop icon with the clock mark at the T input (y 45): a wedge,
     * and for a falling edge a small circle in front of it.
     */
    public void drawClockMark(Graphics g, boolean rising) {
        drawBase(g);
        g.drawLine(9, 40, 15, 45);
        g.drawLine(15, 45, 9, 50);
        if (!rising) {
            g.drawOval(16, 42, 6, 6);
        }
    }
}
