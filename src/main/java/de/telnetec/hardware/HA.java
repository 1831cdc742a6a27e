/*
 * Half adder: output S is the XOR of the two inputs, and output C is their AND. update drives both
 * output pins on every call. It then reports whether either output signal differs from the one
 * read before the write.
 */
package de.telnetec.hardware;

import app.construction.HardwareElement;
import app.construction.Pin;
import app.construction.Signal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class HA extends HardwareElement {

    public HA() {
    }

    /**
     * Example: inputs 1 and 1 give S=0 and C=1; inputs 1 and 0 give S=1 and C=0.
     */
    public boolean update() {
	boolean i1 = ((Pin)inputs.elementAt(0)).getSignal().isSet();
	boolean i2 = ((Pin)inputs.elementAt(1)).getSignal().isSet();
	Pin oS = (Pin)outputs.elementAt(0);
	Pin oC = (Pin)outputs.elementAt(1);
	Signal os = oS.getSignal();
	Signal oc = oC.getSignal();
	oS.setValue(i1 ^ i2);
	oC.setValue(i1 && i2);
	// The signals taken before setValue are compared with equals against those read afterwards, so
	// a write that leaves both levels unchanged returns false.
	return !oS.getSignal().equals(os) || !oC.getSignal().equals(oc);
    }
    public Image createIcon(Color c) {
	Graphics g = createGraphics(c, 45, 60);

	g.setColor(Color.black);
	g.fillRect(7, 5, 30, 50);

	g.setColor(Color.lightGray);
	g.fillRect(9, 7, 26, 46);

	g.setColor(Color.black);
	g.drawLine(0, 15 , 7, 15);
	g.drawLine(0, 45 , 7, 45);

	g.drawLine(37, 15 , 45, 15);
	g.drawLine(37, 45 , 45, 45);

	g.drawString("HA", 15 , 18);
	return image;
    }

    public void init(Color c, int x, int y) { 
	setIcon(createIcon(c));
	setHoverIcon(createHoverIcon(c));
	setMovable(true);
	setSize(45, 60);
	setLocation(x, y);
	setName("HA");
	// x0 and x1 are inputs 0 and 1, and S and C are outputs 0 and 1, matching the indexes update
	// reads.
	addInput("x0",  0, 15);
	addInput("x1",  0, 45);
	addOutput("S", 45, 15);
	addOutput("C", 45, 45);
	setGroup(0);
    }
}
