/*
 * Draws a force field by using a point with a Mass extension as a probe. For each sample position
 * the backend passes to project, the point is moved there, its Mass is updated, the view is
 * repainted, and the resulting force comes back with its y component negated. activate stores the
 * point's coordinates in center and deactivate writes them back, so the point returns to its place
 * only if deactivate follows the last project call. An optional color function sees the sample's
 * (x, -y) pair and may return a triangle-shaped list that is used as the color.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.DoublePoint;
import app.construction.Document;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.Point2;
import app.construction.ShapeFactory;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class OpDrawForces extends OpDrawForceFieldAbstract {

	public OpDrawForces(CindyScriptCompiler f) {
		super(f);

	}

	/**
	 * Always returns null; the field is drawn only as a side effect.
	 */
	public Element getResultType() {

		final FormulaNode node = (FormulaNode) arguments.get(0);
		final Element element;
		if (node == null) {
			return null;
		} else {
			element = node.getResultType();
		}

		final Document document = kernel.getConstructionContext();

		// force diagrams are only drawn over points (type 11) that carry a mass
		if (element == null)
			return null;
		if (element.getKind() != 11
				|| !(((PGElement) element).getExtensions() instanceof Mass))
			return null;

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
				OpDrawForces.this.center.assign(((Point2) element).coordinates);
			}

			public void deactivate() {
				((Point2) element).coordinates.assign(OpDrawForces.this.center);
				((PGElement) element).getExtensions().update();
				document.view.repaint();
			}

			public DoublePoint project(final Vec t) {
				((Point2) element).coordinates.assign(t);
				((PGElement) element).getExtensions().update();
				document.view.repaint();
				final double fx = ((Mass) ((PGElement) element).getExtensions()).forceX;
				final double fy = -((Mass) ((PGElement) element).getExtensions()).forceY;
				OpDrawForces.this.fieldValue.setX(fx);
				OpDrawForces.this.fieldValue.setY(fy);
				// The same fieldValue object is returned from every call, so a caller that keeps a
				// result must copy it before the next project.
				return OpDrawForces.this.fieldValue;
			}

		};

		// And this actually triggers the drawing.
		kernel.getGeometryBackend().drawForceField(shape, style);
		finish();
		return null;
	}

}
