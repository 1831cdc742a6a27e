/*
 * Clocked flip-flop like DFF with an extra reset input R. A set reset forces state false and skips
 * both sampling and the clock-edge flip. Outputs are written on every call, and changes are
 * detected by comparing state with lastState.
 */
package de.telnetec.hardware;

import app.construction.ClockedElement;
import app.construction.Pin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class DRFF extends ClockedElement {
    public boolean state = false;
    public boolean clockInput = false;
    public boolean lastClock = false;
    public boolean changed = false;
    public boolean savedData = false;
    public boolean dataLevel = false;
    /**
     * Holds state from the previous call, so the flip and the reset are both reported.
     */
    public boolean lastState = false;

    public DRFF() {
    }

    public boolean update() {
	changed = false;

	clockInput = ((Pin) inputs.elementAt(1)).getSignal().isSet();
	boolean reset = ((Pin) inputs.elementAt(2)).getSignal().isSet();
	// During reset, D is not sampled; savedData and dataLevel keep their earlier values.
	if (reset) {
	    state = false;
	} else {
	    if ((risingEdge && !clockInput && lastClock) ||
		(fallingEdge && clockInput && !lastClock)) {
		savedData = ((Pin) inputs.elementAt(0)).getSignal().isHigh();
		dataLevel = ((Pin) inputs.elementAt(0)).getSignal().isSet();
	    }

	    // On the active clock edge, the flip rule is the same as DFF's: from false when savedData
	    // is false, from true when dataLevel is false.
	    if (((risingEdge && clockInput && !lastClock) ||
		 (fallingEdge && !clockInput && lastClock)) &&
		((!state && !savedData) ||
		 (state && !dataLevel))) {
		state = !state;
	    }
	}
	((Pin) outputs.elementAt(0)).setValue(state);
	((Pin) outputs.elementAt(1)).setValue(!state);
	// lastClock updates during reset too, so a clock edge that occurs while reset is held is not
	// acted on later.
	lastClock = clockInput;
	// Example: state true and reset raised gives state false, so changed is true once. The next
	// call with reset still held returns false.
	changed = state != lastState;
	lastState = state;
	return changed;
    }

    public Image createIcon(Color c) {
	Graphics g = createGraphics(c, 45, 60);
	drawClockMark(g,risingEdge);
	g.drawLine(0, 15, 7, 15);
	g.drawLine(0, 45, 7, 45);
	g.drawLine(37, 15, 45, 15);
	g.drawLine(37, 45, 45, 45);

	// The stub at x=30 on the bottom edge matches input R at (30,60).
	g.drawLine(30, 50, 30, 60);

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
	setName("DRFF");
	addInput("D", 0, 15);
	addInput("T", 0, 45);
	addInput("R", 30, 60);
	addOutput("Q", 45, 15);
	addOutput("NQ", 45, 45);
	setGroup(0);
    }
}
