/*
 * A callback that builds a panel into a container for an applet and its document.
 */
package app.construction;

import de.telnetec.CindyApplet;

import java.awt.Container;

// generic install point
public interface PanelInstaller {
	public void install(CindyApplet applet, Document view,Container p);
}
