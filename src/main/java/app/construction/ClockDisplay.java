/*
 * Formats a replay time with setTime and paints the latest text in a white, black-bordered box at
 * the top left of the port.
 */
package app.construction;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * The clock a capture replay shows in the top left corner of the port: three numbers as
 * "h:mm:ss".
 */
public class ClockDisplay
    implements Layer
{
    public String text = "0:00:00";

    public void setTime(long hours, long minutes, long seconds)
    {
        text = hours + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    private static String twoDigits(long n)
    {
        // Only 0 to 9 get a leading zero: 7 gives "07", while 12 and -3 stay as they are.
        return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
    }

    public void drawBackground(Graphics2D backBuffer, ViewPort port) {}

    public void draw(Graphics2D backBuffer, ViewPort port)
    {
        FontMetrics fm = backBuffer.getFontMetrics();
        // The box leaves 4 px on each side of the text, since the text starts at x 8. The baseline
        // at 6 plus ascent leaves 2 px above and below it.
        int w = fm.stringWidth(text) + 8;
        int h = fm.getHeight() + 4;
        backBuffer.setColor(Color.white);
        backBuffer.fillRect(4, 4, w, h);
        backBuffer.setColor(Color.black);
        backBuffer.drawRect(4, 4, w, h);
        backBuffer.drawString(text, 8, 6 + fm.getAscent());
    }
}
