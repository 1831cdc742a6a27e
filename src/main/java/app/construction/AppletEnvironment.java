/*
 * Answers parameter, size and code-base queries for DragHandler by passing them to the wrapped
 * applet.
 */
package app.construction;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.URL;

public class AppletEnvironment implements DragHandler {
	private Applet applet;

	public AppletEnvironment(Applet applet) {
		this.applet = applet;
	}

	public String getValue(String string) {
		// Returns null when the applet has no parameter of that name.
		return applet.getParameter(string);
	}

	public Dimension getDimension() {
		return applet.getSize();
	}

	public URL getBase() {
		return applet.getCodeBase();
	}
}
