/*
 * Three-input gate whose output is high only when all three inputs are low, since it negates their
 * OR. update writes the output pin only on a change and reports that change. The icon stubs and
 * pins sit at y=15, 30 and 45 on the left and y=30 on the right.
 */
package de.telnetec.hardware;

import app.construction.HardwareElement;
import app.construction.Pin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class And3 extends HardwareElement {
    public boolean output = false;
    public boolean changed = false;

    public And3() {
    }

    /**
     * Example: inputs 0,0,0 give true; any single high input gives false. The first call leaves
     * the pin unwritten, because output starts false and unchanged.
     */
    public boolean update() {
	boolean oldOutput = output;
	changed = false;

	boolean in1 = ((Pin) inputs.elementAt(0)).getSignal().isHigh();
	boolean in2 = ((Pin) inputs.elementAt(1)).getSignal().isHigh();
	boolean in3 = ((Pin) inputs.elementAt(2)).getSignal().isHigh();
	output = !(in1 | in2 | in3);
	if (output != oldOutput) {
	    changed = true;
	    ((Pin) outputs.elementAt(0)).setValue(output);
	}
	return changed;
    }

    public Image createIcon(Color c) {
	Graphics g = createGraphics(c, 45, 60);
	drawFrame(g);
	g.drawLine(0, 15, 10, 15);
	g.drawLine(0, 30, 10, 30);
	g.drawLine(0, 45, 10, 45);

	g.drawLine(35, 30, 45, 30);
	drawLabel(g, 22, 30, Color.yellow);
	return image;
    }

    public void init(Color c, int x, int y) {

	setIcon(createIcon(c));
	setHoverIcon(createHoverIcon(c));
	setMovable(true);
	setSize(45, 60);
	setLocation(x, y);
	setName("And3");
	// These calls fix the indexes 0, 1 and 2 that update reads.
	addInput("In1", 0, 15);
	addInput("In2", 0, 30);
	addInput("In3", 0, 45);
	addOutput("Out1", 45, 30);
	setGroup(0);
    }
}
