/*
 * A render node that draws a selection mark or a handle at a copied vector, taken from a shared
 * static pool by obtain and handed back by onReset.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class PooledDrawItem extends RenderNode {
	private int type;

	public int getLevel() {
		return type;
	}

	private Vec v = new Vec();
	private PGElement h;

	private static Pool pool = new Pool(new ContentProvider() {
		public RenderNode getContent() {
			return new PooledDrawItem();
		}
	}, 5, 2000);

	public void draw(Graphics2D g, Renderer renderer, Bitmap b) {
		// Type 500 draws a selection and 501 a handle, each skipped when an element is set but not
		// checked or not modified; any other type throws.
		switch (type) {
		case 500:
			if (h != null && !(h.isChecked()))
				return;
			renderer.drawSelection(v, g);
			return;

		case 501:
			if (h != null && !(h.isModified()))
				return;
			renderer.drawHandle(v, g);
			return;
			
		}
		throw new IllegalStateException("unknown type");
	}

	public static PooledDrawItem obtain(int type, Vec v, PGElement h) {
		PooledDrawItem ci = (PooledDrawItem) pool.acquire();
		ci.set(v, h);
		ci.type=type;
		return ci;
	}

	public void set(Vec v, PGElement h) {
		this.v.assign(v);
		this.h = h;
	}

	public void onReset() {
		pool.release(this);
	}

	public RenderNode getNext() {
		// Returns a fresh pooled copy with the same type, vector and element, not a linked
		// successor.
		return obtain(type, v, h);
	}

	public void setNext(RenderNode n) {
		PooledDrawItem i = ((PooledDrawItem) n);
		this.type=i.type;
		this.set(i.v, i.h);
	}
}
