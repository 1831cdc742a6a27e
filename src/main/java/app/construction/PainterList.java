package app.construction;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * painter that draws the shapes collected from a GeometryBackend
 */
public class PainterList extends Painter2 {

	private Renderer renderer;

	public PainterList(Renderer c, GeometryBackend h) {
		// The renderer must be set before addTrail, which throws without one.
		setRenderer(c);
		addTrail(h);
	}

	public void setRenderer(Renderer e) {
		renderer = e;
	}

	/**
	 * collect shapes from a GeometryBackend
	 */
	public void addTrail(GeometryBackend l) {
		if (renderer==null) throw new RuntimeException("set renderer first!");

		// The level is read before the shapes: a frame that grows meanwhile (a script run on
		// another thread) has a higher level by its end and is collected again.
		int level = l.getLevel();
		l.collectInfo(shapes, renderer);	
		// The layer is taken from the most recently added backend.
		this.layer = level;
	}

	/**
	 * collect shapes
	 */
	private ArrayList shapes = new ArrayList();

	public void draw(Graphics2D c) {
		for (int i=0; i<shapes.size(); i++) {
			// Every collected shape is expected to be a Bitmap.
			Bitmap s = (Bitmap)shapes.get(i);
			s.draw(c);
		}
	}

}
