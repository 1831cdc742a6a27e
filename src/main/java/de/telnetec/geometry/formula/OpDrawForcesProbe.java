/*
 * Draws a force field whose values come from the view's probe at each sample position, using the
 * strength, mode and radius fields; no construction element is moved, so activate and deactivate
 * do nothing. The optional color function works as in OpDrawForces.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.DoublePoint;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.ShapeFactory;

import de.telnetec.math.Vec;

public class OpDrawForcesProbe extends OpDrawForceFieldAbstract {

	public OpDrawForcesProbe(CindyScriptCompiler f) {
		super(f);

	}

	// Parameters and probe position passed to the view's probe
	public double strength = 1;
	public double radius = 1;
	public int mode = 1;
	public DoublePoint point = new DoublePoint();

	public Element getResultType() {
		readModifiers();

		final ShapeFactory shape = new ShapeFactory() {

			@Override
			public Matrix2 projectOn(final Vec e, final DoublePoint t) {
				if (colorFunction != null) {

					FormulaNode.variableOf(kernel.symbolTable).setValue(Matrix2.pair(e.xr, -e.yr));
					final Element col = colorFunction.getResultType();

					if (col != null && col.getKind() == 14) {
						final Matrix2 mat = (Matrix2) col;
						if (mat.isTriangle()) {
							return mat;
						}
					}
				}
				return null;
			}

			public void activate() {
			}

			public void deactivate() {
			}

			public DoublePoint project(final Vec t) {
				// Dehomogenizes the sample by dividing by zr; a zr of 0 gives infinite or NaN
				// coordinates.
				point.x = t.xr / t.zr;
				point.y = t.yr / t.zr;
				kernel.getConstructionContext().view.probe(strength, mode, radius, point,
						fieldValue);
				// The y component is negated after the probe call, matching the sign flip of y in
				// projectOn.
				fieldValue.y *= -1.0;
				return fieldValue;
			}

		};

		// And this actually triggers the drawing.
		kernel.getGeometryBackend().drawForceField(shape, style);
		finish();
		return null;

	}

}
