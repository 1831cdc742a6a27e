/*
 * Builds a row of palette items from class names, creating each one reflectively and stacking them
 * vertically. It also draws a tab-shaped outline with the palette name on the tab. expand and
 * collapse slide every item, and hitTest reports whether a point lies on the tab.
 */
package app.construction;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class Palette
{

	public String name = "Palette";
	public Vector items = new Vector();

	public int left = 30;
	public int top = 0;
	public int nextY = 15;
	public int rowHeight = 30;

	public int[] xPoints, yPoints;
	public int pointCount;

	public boolean expanded = false;

	public Color background;
	public ViewPort canvas;

	public int itemWidth = 70, height = 60;

	/**
	 * Each item is placed at nextY, and nextY then grows by the item's height plus 15, so items
	 * stack in creation order. A failure before that step prints a stack dump, returns null and
	 * leaves nextY unchanged.
	 */
	public Item createItem(Class mclass, Document scene)
	{
		Item m = null;
		try
		{
			m = (Item) mclass.newInstance();
			m.init(scene.palette.getBackground(), nextY, rowHeight);

			nextY += m.getHeight() + 15;

		}
		catch (Exception e)
		{
			System.err.println("Generate error: " + e);
			Thread.dumpStack();
			return null;
		}

		return m;
	}

	public Vector generate(ViewPort canvas, Document scene, String[] hardwareNames,
			String name, int pos)
	{
		this.name = name;

		// Example: pos 2 with itemWidth 70 gives left = 2*75+2 = 152, so the tabs of neighbouring
		// palettes sit 5 pixels apart.
		left = pos * (itemWidth + 5) + 2;

		// Old items are dropped but nextY is not reset, so a second call to generate places items
		// below the earlier ones.
		items.removeAllElements();

		for (int i = 0; i < hardwareNames.length; i++)
		{
			try
			{
				// Names are resolved in the de.telnetec.hardware package; a name that fails is
				// reported and skipped, and the remaining names still load.
				Class mclass = Class.forName("de.telnetec.hardware."
					+ hardwareNames[i]);
				Item m = createItem(mclass, scene);
				if (m != null)
					items.addElement(m);
			}
			catch (Exception e)
			{
				System.err.println("Generate error: " + e);
				Thread.dumpStack();
			}
		}

		background = scene.palette.getBackground();

		this.canvas = canvas;

		// The outline runs along y=20 to the tab, up around the tab top at y=2, back down to y=20,
		// out to x=1000, down to height+40 and back to the start, which makes nine points.
		xPoints = new int[]
		{
			0, left, left, left + itemWidth, left + itemWidth, 1000, 1000, 0, 0
		};
		yPoints = new int[]
		{
			20, 20, 2, 2, 20, 20, height + 40, height + 40, 20
		};
		pointCount = 9;

		collapse();

		return items;
	}

	public void collapse()
	{
		// expanded only records whether expand or collapse ran last; each item receives the same
		// slide amount.
		for (int i = 0; i < items.size(); i++)
			((Item) items.elementAt(i)).slide(-300);
		expanded = false;
	}

	public void expand()
	{
		for (int i = 0; i < items.size(); i++)
			((Item) items.elementAt(i)).slide(30);
		expanded = true;
	}

	public void draw(Graphics g)
	{

		g.setColor(background);
		// Fills the body strip below the tab across the canvas width, then the tab itself, before
		// the outline is drawn over them.
		g.fillRect(0, 20, canvas.getWidth(), height + 25);
		g.fillRect(left, 0, itemWidth, 20);
		g.setColor(Color.black);
		g.drawString(name, left + 5, top + 15);
		g.drawPolyline(xPoints, yPoints, pointCount);

		g.drawPolyline(xPoints, yPoints, pointCount);

		if (expanded)
		{

			// draw the outline again, offset by one pixel
			g.translate(1, 1);

			g.drawPolyline(xPoints, yPoints, pointCount);

			g.drawLine(canvas.getWidth() - 2, 20, canvas.getWidth() - 2, height
				+ 40);
			g.drawLine(canvas.getWidth() - 3, 20, canvas.getWidth() - 3, height
				+ 40);

			g.translate(-1, -1);

		}

	}

	public Object hitTest(int x, int y)
	{

		// Only the tab area counts: x strictly between left and left+itemWidth, with y below 20.
		// With left 152, for example, x=152 misses and x=153 hits.
		if (y < 20 && x > left && x < left + itemWidth)
			return this;
		else
			return null;

	}

}
