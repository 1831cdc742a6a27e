/*
 * AWT container, laid out by EasyLayout by default, that reports a 1×1 size instead of 0×0 and
 * adds PaintTarget children as components.
 */
package app.construction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class ComponentPanel extends Container implements LayoutContainer
{
	private static final transient Dimension MIN_SIZE = new Dimension(1, 1);

	public Dimension getMinimumSize()
	{
		return MIN_SIZE;
	}

	public Dimension getSize()
	{
		Dimension size = super.getSize();
		// Only a size of exactly 0×0 is replaced; a size of 0×40, for example, is returned as it
		// is.
		if (size.width == 0 && size.height == 0)
			return MIN_SIZE;
		else
			return size;
	}

	public ComponentPanel()
	{
		setLayout(new EasyLayout());
	}

	/**
	 * Calls paint directly, without clearing the area first.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void add(PaintTarget c)
	{

		// Under EasyLayout the first child gets the "*c" constraint and every later child gets
		// "c"; under any other layout no constraint is passed.
		if (getLayout() instanceof EasyLayout)
		{
			if (getComponentCount() == 0)
				add("*c", (Component) c);
			else
				add("c", (Component) c);
		}
		else
			add((Component) c);
	}

	public void addCell(String constraint, PaintTarget c)
	{
		add(constraint, (Component) c);
	}

	public void useLayout(LayoutManager l)
	{
		setLayout(l);
	}

}
