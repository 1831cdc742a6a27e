/*
 * Clocked flip-flop with data input D, clock T and outputs Q and NQ. update samples D on the clock
 * edge opposite to the active one, then may flip state on the active edge. Whether it flips
 * depends on the current state and the sampled values. lastClock carries the clock level from one
 * call to the next, so edges show up only across successive calls.
 */
package de.telnetec.hardware;

import app.construction.ClockedElement;
import app.construction.Pin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class DFF extends ClockedElement {
    public boolean state = false;
    public boolean clockInput = false;
    public boolean lastClock = false;
    public boolean changed = false;
    public boolean savedData = false;
    public boolean dataLevel = false;

    public DFF() {
    }

    public boolean update() {
	changed = false;

	// The clock is read with isSet, and the edges below compare it with lastClock from the
	// previous call.
	clockInput = ((Pin) inputs.elementAt(1)).getSignal().isSet();
	// With risingEdge set, D is sampled when the clock falls. The rise that follows then uses the
	// value sampled beforehand, not D at that moment.
	if ((risingEdge && !clockInput && lastClock) ||
	    (fallingEdge && clockInput && !lastClock)) {
	    savedData = ((Pin) inputs.elementAt(0)).getSignal().isHigh();
	    dataLevel = ((Pin) inputs.elementAt(0)).getSignal().isSet();
	}

	// On the active edge, state flips from false when savedData is false, or from true when
	// dataLevel is false. Example: state false and savedData false at a rising edge makes Q true.
	// The pins are written only on a flip.
	if (((risingEdge && clockInput && !lastClock) ||
	     (fallingEdge && !clockInput && lastClock)) &&
	    ((!state && !savedData) || 
	     (state && !dataLevel))) {
	    changed = true;
	    state = !state;
	    ((Pin) outputs.elementAt(0)).setValue(state);
	    ((Pin) outputs.elementAt(1)).setValue(!state);
	}
	// This must run last, after both edge checks have used the old level.
	lastClock = clockInput;
	return changed;
    }

    public Image createIcon(Color c) {
	Graphics g = createGraphics(c, 45, 60);
	drawClockMark(g,risingEdge);
	g.drawLine(0, 15, 7, 15);
	g.drawLine(0, 45, 7, 45);
	g.drawLine(37, 15, 45, 15);
	g.drawLine(37, 45, 45, 45);
	g.drawString("D", 9, 18);
	drawLabel(g, 22, 20, Color.yellow);
	return image;
    }

    public void init(Color c, int x, int y) {

	setIcon(createIcon(c));
	setHoverIcon(createHoverIcon(c));
	setMovable(true);
	setSize(45, 60);
	setLocation(x, y);
	setName("DFF");
	addInput("D", 0, 15);
	addInput("T", 0, 45);
	addOutput("Q", 45, 15);
	addOutput("NQ", 45, 45);
	setGroup(0);
    }
}
