/*
 * Collects the vertices of a polygon from a list and hands them to the backend. An entry
 * contributes a vertex if it is a frozen kind 11 point, a segment-shaped list filled into
 * workPoint, or a triangle-shaped list that is normalized first; other entries are skipped, so the
 * vertex count can be lower than the list size. Vertices are dehomogenized into a reused buffer,
 * and the style modifiers are applied under one saved backend state that endStyle restores after
 * the polygon is added.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * Represents a function call "drawpolygon(list)".
 * 
 */
public class OpDrawPolygon extends Unary {

	public OpDrawPolygon(CindyScriptCompiler f) {
		super(f);

		vertices = new Vec[15];
		for (int i = 0; i < vertices.length; ++i) {
			vertices[i] = new Vec();
		}
	}

	public Vec vertices[];
	public Vec workPoint = new Vec();
	public Vec2 workRange = new Vec2();
	public boolean hasStyle;

	@Override
	public Element getResultType() {
		if (operand == null)
			return null;

		Element l = vectorOf(operand.getResultType());
		if (l == null)
			return null;
		if (l.getKind() != 14)
			return null;
		if (kernel.enabled) {
			Matrix2 m = (Matrix2) l;
			int counter = 0;
			for (int i = 0; i < m.size(); ++i) {

				Element g = (Element) m.get(i);
				boolean ok = false;
				if (g != null && g.getKind() == 11 && ((PGElement) g).isFrozen()) {
					workPoint.assign(((Point2) g).coordinates);
					ok = true;
				}
				if (g != null && g.getKind() == 14 && ((Matrix2) g).isSegment()) {
					((Matrix2) g).fillVec(workPoint);
					ok = true;
				}
				if (g != null && g.getKind() == 14 && ((Matrix2) g).isTriangle()) {

					Vec h = ((Matrix2) g).toVec();
					workPoint.assign(h);

					workPoint.normalize();
					ok = true;
				}

				if (ok) {
					// grow the vertex buffer when more points arrive than it holds
					if (counter == vertices.length) {
						// Doubling from 15 to 30 keeps the vertices already stored and gives every
						// new slot its own Vec, because assign below writes into existing objects.
						Vec[] grown = new Vec[counter * 2];
						System.arraycopy(vertices, 0, grown, 0, counter);
						for (int j = counter; j < grown.length; ++j) {
							grown[j] = new Vec();
						}
						vertices = grown;
					}
					vertices[counter].assign(workPoint);
					vertices[counter].dehomogenize();
					++counter;
				}

			}

			readModifiers();

			// The count is passed along with the buffer because slots at and past counter can
			// still hold vertices from earlier, longer polygons.
			kernel.getGeometryBackend().addPolygon(vertices, counter);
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
			// size and linesize both set the line width, and color and linecolor both set the line
			// color; when both appear, the later modifier wins.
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
	 * Saves the backend state only for the first styling modifier and returns true, so any number
	 * of modifiers leads to one saveState that endStyle balances with one restoreState.
	 */
	private boolean beginStyle(boolean hasStyle) {
		if (!hasStyle)
			kernel.getGeometryBackend().saveState();
		return true;
	}

}
