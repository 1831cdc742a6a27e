/*
 * A component whose preferred size is always 0x0; EasyLayout uses it in place of a null component.
 * The same Dimension instance is returned on every call.
 */
package app.construction;

import java.awt.Component;
import java.awt.Dimension;

public class EmptyComponent extends Component implements Displayable {
	private static final Dimension ZERO_SIZE = new Dimension(0, 0);

	public Dimension getPreferredSize() {
		return ZERO_SIZE;
	}
}
