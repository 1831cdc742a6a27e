/*
 * Draws the description of any value as text at a position given by a list. A position accepted by
 * toVec2 is used directly with its y negated, while one accepted by toVec is converted by
 * toInternal and dehomogenized; positions that yield neither draw nothing. Modifiers are read only
 * once a position is found, so every saveState they trigger is paired with endStyle's
 * restoreState.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * Represents a function call "drawstring(p, "foo")", where p is a position given
 * as a list of coordinates.
 * 
 */
public class OpDrawString extends Binary {

	public OpDrawString(CindyScriptCompiler f) {
		super(f);

	}

	public Vec transform = new Vec();
	
	/**
	 * Pixel offsets and alignment are not reset by readModifiers, so values from an earlier call
	 * of this node stay in effect until a modifier sets them again.
	 */
	public int xOffset, yOffset,align;

	public boolean hasStyle;

	@Override
	public Element getResultType() {

		if (left == null || right == null)
			return null;
		Element l = resolve(left);
		final Element r;

		r = right.getResultType();
		if (l == null || l.getKind() != 14)
			return null;
		if (r == null)
			return null;
		if (kernel.enabled) {

			Vec2 a = ((Matrix2) l).toVec2();
			if (a != null) {
				readModifiers();
				// The six values are x's real and imaginary parts, y's parts negated, then 1 and
				// 0: position (2, 3) passes 2, 0, -3, 0, 1, 0.
				transform.assign(a.xr, a.xi, -a.yr, -a.yi, 1, 0);
				kernel.getGeometryBackend().setTransform(transform);
				// The y offset is negated like the position's y, so y_offset -> 5 passes -5.
				kernel.getGeometryBackend().drawString(r.describe(),
						xOffset, -yOffset,align);
				endStyle();
				return null;
			}

			Vec h = ((Matrix2) l).toVec();
			if (h != null) {
				readModifiers();

				transform.assign(h).toInternal().dehomogenize();
				kernel.getGeometryBackend().setTransform(transform);

				kernel.getGeometryBackend().drawString(r.describe(),
						xOffset, -yOffset,align);
				endStyle();
				return null;
			}
		}
		return null;
	}

	private boolean beginStyle(boolean hasStyle2) {
		if (!hasStyle2)
			kernel.getGeometryBackend().saveState();
		return true;
	}

	public void readModifiers() {

		hasStyle = false;

		for (int i = 0; i < getValues().size(); ++i) {
			final OpModifyer mod = (OpModifyer) getValues().get(i);
			final String label = mod.getLabel();

			final Element data = resolve(mod.getSlot());
			if (label.equals("size") && data != null && data.getKind() == 2) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setTextSize(((Complex) data).re);

			}
			if (label.equals("x_offset") && data != null && data.getKind() == 2) {
				xOffset = (int) (((Complex) data).re);
			}
			if (label.equals("y_offset") && data != null && data.getKind() == 2) {
				yOffset = (int) (((Complex) data).re);
			}
			// offset -> [4, 6] sets both offsets at once; whichever of offset, x_offset and
			// y_offset comes last wins.
			if (label.equals("offset") && data != null && data.getKind() == 14) {
				Vec2 v = ((Matrix2) data).toVec2();
				if (v != null) {
					xOffset = (int) (v.xr);
					yOffset = (int) (v.yr);
				}
			}

			if (label.equals("color") && data != null && data.getKind() == 14) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setColor(((Matrix2) data));
			}
			if (label.equals("alpha") && data != null && data.getKind() == 2) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setAlpha(((Complex) data).re);
				
			}
			// left, mid and right map to 0, 1 and 2; any other string keeps the previous
			// alignment.
			if (label.equals("align") && data != null && data.getKind() == 13) {
				String text = ((FormulaString) data).value;
				if (text.equals("left"))
					align = 0;
				if (text.equals("right"))
					align = 2;
				if (text.equals("mid"))
					align = 1;
			}

		}

	}

	public void endStyle() {
		if (hasStyle)
			kernel.getGeometryBackend().restoreState();
	}
}
