/*
 * Base for tools that handle an event on a dockable element and then apply to a view. By default
 * attach, onEvent and createHandle do nothing, and canAttach accepts every element.
 */
package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

public abstract class Tool {
	abstract public boolean handleEvent(AbstractDockablePG element, DockableView view, int x,
			int y, Vec ref, Kernel kernel, ViewPort ui);

	abstract public void apply(DockableView view);

	public void attach(AbstractDockablePG element) {
	}

	public boolean canAttach(AbstractDockablePG element) {
		return true;
	}

	public DragTool createHandle(ViewPort ui) {
		return null;
	}

	public void onEvent(AbstractDockablePG element, DockableView view, int x, int y,
			Vec ref, Kernel kernel, ViewPort ui) {
	}
}
