package de.telnetec.ports;

import app.construction.ViewPort;
import app.construction.ElementVisitor;
import app.construction.PoincareMapping;
import app.construction.HyperbolicElementFactory;
import app.construction.Layer;
import app.construction.HyperbolicPainter;
import app.construction.Fonts;
import app.construction.Renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A viewport for hyperbolic geometry, drawn inside a disk.
 */
public final class HyperbolicPort extends ViewPort {

	/**
	 * X coordinates of the left outline of the area outside the disk.
	 */
	public int[] left;

	/**
	 * Y coordinates shared by both outlines.
	 */
	public int[] top;

	/**
	 * X coordinates of the right outline of the area outside the disk.
	 */
	public int[] right;

	/**
	 * Index of the last valid element in left, top, and right.
	 */
	public int last;

	public PoincareMapping disk;
	/**
	 * Creates a new HyperbolicPort.
	 */
	public HyperbolicPort() {
		setPersistence(disk = new PoincareMapping());
		preferredSize = new java.awt.Dimension(400, 400);
	}

	private ElementVisitor interactionMode = new HyperbolicElementFactory(this);

	@Override
	public ElementVisitor createController() {
		return interactionMode;
	}

	/**
	 * Re-compute size-dependent values.
	 */
	@Override
	public void onPortSizeChanged() {
		super.onPortSizeChanged();
		if (getWidth() > 0 && getHeight() > 0) {
			int max;
			if (getWidth() < getHeight()) {
				// Disk radius is half the smaller side less 7 percent of it; for example, 400 by
				// 300 gives 150 - 21 = 129.
				max = (int) ((getWidth() / 2) - getWidth() * 0.07);
			} else {
				max = (int) ((getHeight() / 2) - getHeight() * 0.07);

			}
			disk.scale = max;

			disk.center.x = getWidth() / 2;
			disk.center.y = getHeight() / 2;

			// The loop below writes 4 * scale + 5 entries, so the arrays hold at least that many.
			int size = Math.max(2 * getHeight(), 4 * max + 5);
			left = new int[size];
			top = new int[size];
			right = new int[size];

			// in order to ensure that each line at the top is connected to a
			// line at the bottom we draw polygons and draw outlines

			double cx = getWidth() / 2 - disk.scale;
			double cy = getHeight() / 2 - disk.scale;

			left[0] = 0;
			top[0] = (int) cy;
			right[0] = getWidth();
			last = 0;

			int i;
			// Each pixel row of the disk adds two points: the disk edge, ty to either side of the
			// center, then the view edge. For scale 100 the middle row has ty 100.
			for (i = 0; i < (2 * disk.scale + 1); i++) {
				double x = i - disk.scale;
				last++;
				double ty = Math.sqrt(disk.scale * disk.scale - x * x);
				left[last] = (int) (disk.scale + cx - ty);
				top[last] = i + (int) cy;
				right[last] = (int) (disk.scale + cx + ty);
				last++;
				left[last] = 0;
				top[last] = i + (int) cy;
				right[last] = getWidth();
			}
			// Closing points at the bottom row and back at the top, so each outline ends where it
			// began.
			last++;
			left[last] = 0;
			top[last] = i + (int) cy - 1;
			right[last] = getWidth();

			last++;
			left[last] = 0;
			top[last] = (int) cy;
			right[last] = getWidth();

			displayList.setSize(getWidth(), getHeight());
			displayList.invalidate();
		}
	}

	private void drawOutside(Graphics g, int width, int height) {
		// The bands above and below the disk are filled; beside it only the outlines are drawn.
		double cy = height / 2 - disk.scale;
		g.fillRect(0, 0, (int) (width), (int) (cy));
		g.fillRect(0, (int) (2 * disk.scale + cy), width, (int) (cy));
		g.drawPolygon(left, top, last + 1);
		g.drawPolygon(right, top, last);
	}

	/**
	 * On-screen painting.
	 * 
	 * @param graphics
	 *            the graphics to paint into
	 */
	@Override
	public void paintScene(Graphics2D graphics) {
		graphics.setColor(viewSet.getBackground());
		graphics.fillRect(0, 0, getWidth(), getHeight());
		displayList.prepare();
		displayList.sort();
		this.paintElements(graphics);
		for (int i = 0; i < layers.size(); ++i)
			((Layer) layers.get(i)).drawBackground(graphics, this);
		// Modes 1 and 2 both draw wireframe, and values other than 0, 1 and 2 draw no elements.
		switch (this.drawMode.value) {
		case 0:
			displayList.paintFront(graphics);
			break;
		case 1:
			displayList.paintBack(graphics);
			break;
		case 2:
			displayList.paintBack(graphics);
			break;
		default:
			break;
		}

		for (int i = 0; i < layers.size(); ++i)
			((Layer) layers.get(i)).draw(graphics, this);

		// The outside is painted after the scene so it covers anything drawn past the disk. The
		// disk outline, layers and overlay then come on top.
		graphics.setColor(java.awt.Color.gray);
		drawOutside(graphics, getWidth(), getHeight());
		graphics.setColor(java.awt.Color.blue);
		graphics.drawOval((int) (disk.center.x - disk.scale),
				(int) (disk.center.y - disk.scale),
				(int) (2 * disk.scale), (int) (2 * disk.scale));
		displayList.paintLayers(graphics);
		displayList.paintOverlay(graphics);
		paintDecorations(graphics);
	}

	/**
	 * Paint for printing.
	 * 
	 * @param graphics
	 *            the graphics to paint into
	 */
	@Override
	public void print(Graphics graphics) {
		graphics.setFont(Fonts.printFont);

		// A two-pixel margin is clipped on each side.
		graphics.setClip(new Rectangle(2, 2, getWidth() - 4,
				getHeight() - 4));
		displayList.prepare();
		displayList.sort();
		displayList.paintBody((Graphics2D) graphics);
		graphics.setColor(java.awt.Color.white);
		drawOutside(graphics, getWidth(), getHeight());
		graphics.setColor(java.awt.Color.black);
		graphics.drawOval((int) (disk.center.x - disk.scale),
				(int) (disk.center.y - disk.scale),
				(int) (2 * disk.scale), (int) (2 * disk.scale));
		displayList.paintOverlay(graphics);
	}

	public String getPortName() {
		return "HyperbolicPort";
	}

	@Override
	public Renderer createRenderer() {
		return new HyperbolicPainter(this);
	}
}
