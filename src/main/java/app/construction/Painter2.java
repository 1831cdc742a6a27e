/*
 * Base for drawers onto a Graphics2D, tagged with a layer compared against a backend's level.
 */
package app.construction;

import java.awt.Graphics2D;

public abstract class Painter2 {

	public int layer;

	public abstract void draw(Graphics2D c);

	public boolean matchesLayer(GeometryBackend bi) {
		return (layer==bi.getLevel());
	}
}
