/*
 * Sample-and-hold stage: when input C is set, the output S takes the level that input V had at the
 * previous update. The output then stays until C is high, which re-arms it. update writes S on
 * every call. paint shows the V and S levels as 0 or 1 inside the body.
 */
package de.telnetec.hardware;

import app.construction.HardwareElement;
import app.construction.Pin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class Delay extends HardwareElement
{
    public boolean lastInput;
    /**
     * The level driven on S, kept between triggers.
     */
    public boolean stored;
    public boolean waiting = true;

    public Delay() {
    }

    /**
     * Returns true only on the call that captures a new value. While not waiting, only an isHigh
     * reading on C re-arms the stage.
     */
    public boolean update()
    {
	boolean res = false;
	if (waiting){
	    if (((Pin) inputs.elementAt(1)).getSignal().isSet()) {
		waiting = false;
		// lastInput is only refreshed at the end of the call, so this captures V as it stood one
		// update earlier.
		stored = lastInput;
		res=true;
	    }
	} else {
	    if (((Pin) inputs.elementAt(1)).getSignal().isHigh()) {
		waiting = true;
	    }
	}
	((Pin) outputs.elementAt(0)).setValue(stored);
	// Must stay after the capture, or stored would take the current V instead of the previous one.
	lastInput = ((Pin) inputs.elementAt(0)).getSignal().isSet();
	return res;
    }

    public Image createIcon(Color c) {
	Graphics g=createGraphics(c, 60, 45);
	g.setColor(Color.black);
	g.drawLine(0,15,7,15);
	g.drawLine(53,15,60,15);
	g.drawLine(30,38,30,45);
 
 	g.setColor(Color.lightGray);
	g.fillRect(7,7,45,30);
	g.setColor(Color.green);
	g.drawLine(30,7,30,38);
 	g.setColor(Color.black);
	g.drawRect(7,7,46,31);
	return image;
    }

    public void init (Color c, int x, int y) {
	setIcon(createIcon(c));
	setMovable(true);
	setSize(60, 45);
	setLocation(x, y);
	setName("Delay");

	addInput("V", 0, 15);
	addInput("C", 30, 45);
	addOutput("S", 60, 15);
	setGroup(-1);
    }
    /* paint itself with the current input and output levels */
    public void paint(Graphics g, Component c) {
	super.paint(g, c);
	boolean in = ((Pin)inputs.elementAt(0)).getSignal().isSet();
	Font oldFont = g.getFont();
	g.setFont(Counter.labelFont);
	g.setColor(Color.blue);
	// The V level goes on the left half in blue, and the S level on the right half in red, both in
	// Counter's label font.
	g.drawString(in?"1":"0", x+12, y+30);
	boolean out = ((Pin)outputs.elementAt(0)).getSignal().isSet();
	g.setFont(Counter.labelFont);
	g.setColor(Color.red);
	g.drawString(out?"1":"0", x+37, y+30);
	g.setFont(oldFont);
    }
}
