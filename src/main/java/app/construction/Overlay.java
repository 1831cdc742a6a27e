package app.construction;

import java.awt.Color;
import java.awt.Component;

public abstract class Overlay {

	public boolean visible = false;
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean b) {
		visible = b;
	}
	
	
	public void toggleVisible() {
		visible = !visible;
	}

	/**
	 * paint the overlay onto the doc's overlay root and register it there
	 * 
	 * @param doc
	 */
	public void attachTo(Document doc) {
		// The paint and the registration below both need overlayRoot, so the document is
		// initialized first if it is missing.
		if(doc.overlayRoot == null) {
			doc.initialize();
		}
		
		paintTo(doc.palette.getBackground(),0,0,doc.overlayRoot);
		// Vector allows duplicates, so attaching twice registers the overlay twice.
		doc.overlayRoot.children.addElement(this);		
	}
	
	/**
	 * paint the overlay to the given component; does nothing by default
	 */
	public void paintTo(Color background,int w,int h,Component c) {
		
	}
	
}
