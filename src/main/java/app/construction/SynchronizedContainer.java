/*
 * A panel whose two add overloads hold the default toolkit's monitor while adding, so adds are
 * serialised with other code that locks the same toolkit object.
 */
package app.construction;

import java.awt.Component;
import java.awt.Toolkit;

public class SynchronizedContainer extends PanelBase {
	public Component add(Component comp) {
		synchronized (Toolkit.getDefaultToolkit()) {
			return super.add(comp);
		}
	}

	public Component add(String constraint, Component comp) {
		synchronized (Toolkit.getDefaultToolkit()) {
			return super.add(constraint, comp);
		}
	}
}
