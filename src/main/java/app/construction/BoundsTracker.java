/*
 * One shared listener that stores a component's bounds in the settings under the component's name
 * whenever it is moved or resized. Show and hide events are ignored.
 */
package app.construction;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

public class BoundsTracker implements ComponentListener {

	private static Hashtable boundsByName=new Hashtable(5);
	
	private static BoundsTracker INSTANCE=new BoundsTracker(); 
	
	public static BoundsTracker getInstance() {
		return INSTANCE;
	}
	
	private void storeBounds(ComponentEvent e) {
		BoundedComponent bc=null;
		// A source that is not a BoundedComponent makes the cast fail. The exception is swallowed
		// and bc stays null, so such events store nothing, just like unnamed components.
		try {
			bc=(BoundedComponent)e.getSource();
		}
		catch (Exception f) {}
		if (bc!=null) {
			String key=bc.getName();
			if (key != null) {
				Settings.setRectangle(key, bc.getBounds());
			}
		}
	}
	
	public void componentResized(ComponentEvent e) {
		storeBounds(e);
	}

	public void componentMoved(ComponentEvent e) {
		storeBounds(e);
	}

	public void componentShown(ComponentEvent e) {
		// no tracking
	}

	public void componentHidden(ComponentEvent e) {
	}

}
