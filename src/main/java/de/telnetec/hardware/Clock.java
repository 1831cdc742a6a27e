/*
 * Free-running clock with complementary outputs Q and NQ, driven by the system time. Each update
 * compares the time since the last toggle with the length of the current phase. The phase length
 * comes from period and duty, and both outputs are written on every call.
 */
package de.telnetec.hardware;

import app.construction.HardwareElement;
import app.construction.Pin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Clock extends HardwareElement {
    public Clock() {
    }

    public long currentTime = 0;
    public long lastToggle = 0;
    public boolean level = false;
    public boolean changed = false;
    /**
     * The full cycle lasts period*2 seconds; duty is the fraction of it spent high.
     */
    public double period = 0.2;
    public double duty = 0.5;

    /**
     * Because lastToggle starts at 0, the first call toggles at once. The phase length in ms is
     * dl*period*2000. Example: with period 0.2 and duty 0.5, each level lasts 200 ms, a 400 ms
     * cycle. With duty 0.25, high lasts 100 ms and low 300 ms.
     */
    public boolean update() {
	currentTime = System.currentTimeMillis();
	changed = false;
	double dl = level ? duty : (1.0 - duty);
	if (currentTime - lastToggle > dl * period * 2000.0) {
	    changed = true;
	    level = !level;
	    lastToggle = currentTime;
	}
	((Pin) outputs.elementAt(0)).setValue(level);
	((Pin) outputs.elementAt(1)).setValue(!level);
	return changed;
    }

    /**
     * Draws two and a half periods of a square wave between y=17 and y=25, each half-period 4
     * pixels wide.
     */
    private static void drawWaveform(Graphics g) {
	int x = 12;
	int h = 17;
	int l = 25;
	int w = 4;
	g.drawLine(x, h, x + w, h);
	g.drawLine(x + w, h, x + w, l);
	g.drawLine(x + w, l, x + 2 * w, l);
	g.drawLine(x + 2 * w, h, x + 2 * w, l);
	x += 2 * w;
	g.drawLine(x, h, x + w, h);
	g.drawLine(x + w, h, x + w, l);
	g.drawLine(x + w, l, x + 2 * w, l);
	g.drawLine(x + 2 * w, h, x + 2 * w, l);
	x += 2 * w;
	g.drawLine(x, h, x + w, h);
    }

    public Image createIcon(Color c) {
	Graphics g = createGraphics(c, 45, 60);
	drawBase(g);
	drawWaveform(g);
	g.drawLine(37, 15, 45, 15);
	g.drawLine(37, 45, 45, 45);

	drawLabel(g, 22, 43, Color.yellow);
	return image;
    }

    public void init(Color c, int x, int y) {

	setIcon(createIcon(c));
	setHoverIcon(createHoverIcon(c));
	setMovable(true);
	setSize(45, 60);
	setLocation(x, y);
	setName("T");
	// Q is output 0 and NQ output 1, the order update writes them in.
	addOutput("Q", 45, 15);
	addOutput("NQ", 45, 45);
	setGroup(0);
    }
}
