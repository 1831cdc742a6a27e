/*
 * Draws a hit's points as a polyline whose segments alternate between a near-white and a
 * near-black color.
 */
package app.construction;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

public class SegmentRenderer extends ElementRenderer {

	private static final Color lightColor = ColorUtil.rgbCached(240, 240, 240);
	private static final Color darkColor = ColorUtil.rgbCached(15, 15, 15);

	public void drawElement(Graphics g, ViewPort view, Hit hit) {

		boolean light = true;
		Iterator path = getPoints(hit);
		if (path.hasNext()) {
			StrokePoint current = (StrokePoint) path.next();
			int lastX = current.getPosX();
			int lastY = current.getPosY();

			while (path.hasNext()) {
				StrokePoint last = (StrokePoint) path.next();
				// light flips before each segment, so the first segment is dark; a path with a
				// single point draws nothing.
				light = !light;

				g.setColor(colorFor(light));

				g.drawLine(lastX, lastY, last.getPosX(), last.getPosY());
				lastX = last.getPosX();
				lastY = last.getPosY();
			}
		}
	}

	public Color colorFor(boolean light) {
		return light ? lightColor : darkColor;
	}

	public Iterator getPoints(Hit hit) {
		return hit.iterator();
	}
}
