/*
 * Up/down event counter with a reset input and no output pins. Its value is shown as a number
 * drawn in paint. update detects edges by comparing each input with its level from the previous
 * call. countUp and countDown choose whether rising or falling edges count.
 */
package de.telnetec.hardware;

import app.construction.HardwareElement;
import app.construction.Pin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class Counter extends HardwareElement {
    /**
     * When set, rising edges on Down no longer decrement in countUp mode; falling edges in
     * countDown mode still do.
     */
    public boolean noDown = false;
    public boolean upInput = false;
    public boolean lastUp = false;
    public boolean downInput = false;
    public boolean lastDown = false;
    public boolean changed = false;
    public int count = 0;
    public boolean countUp = true;
    public boolean countDown = false;

    public boolean update() {
	int prevCount = count;

	changed = false;
	upInput = ((Pin) inputs.elementAt(0)).getSignal().isSet();
	downInput = ((Pin) inputs.elementAt(1)).getSignal().isSet();
	boolean reset = ((Pin) inputs.elementAt(2)).getSignal().isSet();
	// In countUp mode, a low-to-high change on Up increments; in countDown mode, a high-to-low
	// change does. Both can apply if both flags are set.
	if ((countUp && upInput && !lastUp) || (countDown && !upInput && lastUp))
	    count++;
	// Example: Up and Down both rise in one call with countUp set. The count goes +1 then -1, and
	// changed ends false.
	if ((!noDown && countUp && downInput && !lastDown) || (countDown && !downInput && lastDown))
	    count--;
	// Reset is applied after the edges, so it wins over any count in the same call.
	if (reset)
	    count = 0;
	// The previous levels are stored even during reset, so releasing reset does not look like an
	// edge.
	lastUp = upInput;
	lastDown = downInput;
	changed = (prevCount != count);
	return changed;
    }

    public Image createIcon(Color c) {
	Graphics g = createGraphics(c, 75, 60);
	drawBody(g, 75, 60);

	g.drawLine(0, 15, 7, 15);
	g.drawLine(0, 45, 7, 45);
	g.drawLine(15, 60, 15, 55);
	g.drawString("Up", 9, 18);
	g.drawString("Down", 9, 48);
	return image;
    }

    public void init(Color c, int x, int y) {

	setIcon(createIcon(c));
	setMovable(true);
	setSize(75, 60);
	setLocation(x, y);
	setName("Counter");
	addInput("Up", 0, 15);
	addInput("Down", 0, 45);
	addInput("Reset", 15, 60);
	setGroup(0);
    }

    public static final Font labelFont = new Font("sansserif", Font.BOLD, 16);

    public static final Color negativeColor = new Color(100, 0, 0);
    public static final Color positiveColor = new Color(0, 100, 0);

    /**
     * The count is drawn right-aligned so that its right end sits at x+60. It is green when zero
     * or positive and dark red when negative. The font is restored afterwards, but the color is
     * left black.
     */
    public void paint(Graphics g, Component mgr) {
	drawBackground(g);
	g.drawImage(getIdleImage(), getX(), getY(), mgr);

	Font f = g.getFont();
	g.setFont(labelFont);
	FontMetrics fm = g.getFontMetrics();

	String l = "" + count;
	int wid = fm.stringWidth(l);

	if (count >= 0)
	    g.setColor(positiveColor);
	else
	    g.setColor(negativeColor);
	g.drawString(l, x + 60 - wid, y + 35);
	g.setFont(f);
	g.setColor(Color.black);
    }
}
