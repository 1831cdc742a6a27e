/*
 * Input-only element that links a circuit signal to a toggle button in a document's construction.
 * update watches its single input. On every change, it re-adds the target button to the
 * construction and repaints the view. setDocument must have supplied circuit, and connect the
 * target; otherwise the change is only reported. writeConnection and connect form a pair: one
 * writes a connect call, and the other runs it to restore the target.
 */
package de.telnetec.hardware;

import app.construction.HardwareElement;
import app.construction.Item;
import app.construction.Document;
import app.construction.ElementItem;
import app.construction.Pin;
import app.construction.ToggleButton;
import app.construction.ViewPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;

public class GeoExport extends HardwareElement {

    public GeoExport() {
    }

    /**
     * With the input set, it shows the active (hover) image; otherwise it shows the idle one.
     */
    public void paint (Graphics g, Component c) {
	drawBackground(g);
	if (state)
	    g.drawImage(getActiveImage(), getX(), getY(), c);
	else
	    g.drawImage(getIdleImage(), getX(), getY(), c);
	// the toggle button it drives, right of the export: an arrow and the button's lamp
	if (target != null && c instanceof ViewPort)
	    target.drawHighlighted(g, getX(), getY(), (ViewPort) c);
    }

    /**
     * Input level seen at the last update; paint chooses the image from it.
     */
    public boolean state=false;
    public boolean changed = false;
    public ToggleButton target;
    public Document circuit;

    public boolean update()
    {
	boolean oldState = state;
	changed = false;

	// Both a rise and a fall of the input count as a change, so each switch of the input triggers
	// the add and repaint.
	state = ((Pin) inputs.elementAt(0)).getSignal().isSet();
	if (state != oldState) {
	    changed = true;
	    if(circuit!=null && circuit.construction!=null && target!=null) {
		circuit.construction.add(target);
		circuit.view.repaint();
	    }
	}
	return changed;
    }

    /**
     * Keeps the document also as circuit, for update's construction and view access.
     */
    public void setDocument(Document doc) {
	super.setDocument(doc);
	circuit=doc;
    }

    /**
     * The short line at y=15 on the left matches input In at (0,15); the idle icon's symbol is
     * green.
     */
    public Image createIcon(Color c) {
	Graphics g=createGraphics(c, 30, 30);
	drawSymbol(g,Color.green);

	g.drawLine(0,15,5,15);
	return image;
    }

    /** 
     * Our own little icon for this item.
     * 
     */

    public Image createHoverIcon(Color c) {
	// Same shape as the idle icon but with a red symbol, shown while the input is set.
	Graphics g=createGraphics(c, 30, 30);
	drawSymbol(g,Color.red);

	g.drawLine(0,15,5,15);
	return image;
    }

    public void init(Color c, int x, int y) {
	setIcon(createIcon(c));
	setHoverIcon(createHoverIcon(c));    
	setLocation(x, y);
	setSize(30, 30);
	setName("Export");
	setMovable(true);

	addInput("In", 0, 15);
    }

    /**
     * target must be set, or this throws NullPointerException; the first entry of the button's
     * outputs names it.
     */
    public void writeConnection(PrintWriter out) {
	out.println("   connect(" + target.getOutput()[0] + ");");
    }

    /**
     * The script operation that writeConnection writes: makes the toggle button that built the
     * given element the target of this export, with this export as the button's parent.
     */
    public void connect(ElementItem button) {
	// The element's constructing object must be a ToggleButton, or the cast throws
	// ClassCastException.
	target = (ToggleButton) button.element.construction;
	target.setParent(this);
    }

    /**
     * Builds a fresh instance by reflection and copies icons, location, pins and document. The
     * name gets copyCount as a suffix, and the copy is fixed in place with this as its template.
     * target is not carried over here. On any failure, it prints the error and returns null.
     */
    public Item copy() {
	try {
	    GeoExport r = (GeoExport) getClass().newInstance();
	    r.setIcon(getIdleImage());
	    r.setHoverIcon(getActiveImage());
	    r.setLocation(getX(), getY());
	    r.setOutputs  (copyOutputs());
	    r.setInputs   (copyInputs());
	    r.setName(getName()+copyCount);

	    r.setMovable(false);
	    r.setTemplate(this);
	    r.setDocument(getDocument());
	    // The counter is raised only after a successful copy, so the next copy gets the next
	    // suffix.
	    copyCount++;
	    return r;
	} catch(Exception e) {
	    System.err.println("COPY error: " + e);
	    Thread.dumpStack();
	}
	return null;
    }
}
