/*
 * An algorithm that can paint itself onto a Graphics for a given view.
 */
package app.construction;

import java.awt.Graphics;

public interface GraphicsDrawable extends Algorithm
{

	void drawOn(Graphics g, int limit, int width, ViewPort view);
}
