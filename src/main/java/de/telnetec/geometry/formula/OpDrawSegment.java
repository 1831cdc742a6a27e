/*
 * Draws a segment between two points given as kind 14 lists. The endpoints are copied into reused
 * vectors, style modifiers are applied, and the points are dehomogenized. The line through them is
 * then built as the normalized cross product of the conjugated points, and both points and that
 * line go to drawSegment. Afterward, endStyle restores the backend state if a style modifier saved
 * it.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * Represents a function call "drawsegment(a,b)", where a and b are points.
 * 
 */
public class OpDrawSegment extends Binary {

	public OpDrawSegment(CindyScriptCompiler f) {
		super(f);
	}

	/**
	 * Reused on every call: start and end hold the endpoints, normal holds the conjugated start,
	 * and offset holds the line vector handed to drawSegment.
	 */
	public Vec  start = new Vec(), end = new Vec(), offset = new Vec(), normal = new Vec();

	public Vec2 workRange = new Vec2();
	public boolean hasStyle;

	@Override
	public Element getResultType() {
		if (left == null || right == null)
			return null;

		Element l = resolve(left);
		Element r = resolve(right);
		if (l == null || l.getKind() != 14)
			return null;
		if (r == null || r.getKind() != 14)
			return null;

		if (kernel.enabled) {

			start.assignFrom(((Matrix2) l));
			end.assignFrom(((Matrix2) r));
			if (start == null || end == null)
				return null;
			// Modifiers run before drawSegment so that their line width, alpha and color apply to
			// it; each saveState is matched in endStyle.
			readModifiers();

			start.dehomogenize();
			end.dehomogenize();

			normal.assign(start).conjugate();
			offset.assign(end).conjugate().cross(normal).normalize();

			kernel.getGeometryBackend().drawSegment(start, end, offset);
			endStyle();
		}

		return null;
	}

	private void endStyle() {
		if (hasStyle)
			kernel.getGeometryBackend().restoreState();
	}

	private void readModifiers() {

		hasStyle = false;

		for (int i = 0; i < getValues().size(); ++i) {
			final OpModifyer mod = (OpModifyer) getValues().get(i);
			final String label = mod.getLabel();

			final Element data = mod.getSlot().getResultType();
			if (label.equals("size") && data != null && data.getKind() == 2) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setLineWidth(((Complex) data).re);

			}
			if (label.equals("linesize") && data != null && data.getKind() == 2) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setLineWidth(((Complex) data).re);

			}
			if (label.equals("alpha") && data != null && data.getKind() == 2) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setAlpha(((Complex) data).re);
				
			}
			if (label.equals("color") && data != null && data.getKind() == 14) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setLineColor(((Matrix2) data));
			}
			if (label.equals("linecolor") && data != null && data.getKind() == 14) {
				hasStyle = beginStyle(hasStyle);
				kernel.getGeometryBackend().setLineColor(((Matrix2) data));
			}

		}
	}

	/**
	 * Returns true so that the caller's flag records that saveState ran; later modifiers then skip
	 * saving again.
	 */
	private boolean beginStyle(boolean hasStyle) {
		if (!hasStyle)
			kernel.getGeometryBackend().saveState();
		return true;
	}

}
