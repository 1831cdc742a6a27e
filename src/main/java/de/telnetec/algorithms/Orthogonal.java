package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AbstractGeometry;
import app.construction.ElementFilter;
import app.construction.ElementSet;
import app.construction.Point2;
import app.construction.PointConstruction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The perpendicular to a line through a point, in the metric of the parent geometry: the join of
 * the point with the pole of the line (mapPoint). Inputs are the line, then the point.
 */
public class Orthogonal extends AbstractAlgorithm implements MultiAddable {

	/** The coordinates of the line and of the point. */
	public Vec line, point;

	/** The coordinates of the output line. */
	public Vec perpendicular;

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		line = ((PointConstruction) inputs[0]).coordinates;
		point = ((Point2) inputs[1]).coordinates;
	}

	public PGElement[] createElements() {
		outputs = new PGElement[] {new PointConstruction()};
		outputs[0].construction = this;
		perpendicular = ((PointConstruction) outputs[0]).coordinates;
		return outputs;
	}

	public void recompute() {
		AbstractGeometry model = parent != null ? parent : AbstractGeometry.euclideanModel;
		model.mapPoint(line, point, perpendicular);
		perpendicular.normalize();
	}

	/** The line is the object picked first, the point is placed by the mode. */
	public int getArity() {
		return 1;
	}

	public ElementFilter getTemplate() {
		return ElementFilter.ALL;
	}

	/** 0 once a line and a point are there, else the number of missing inputs. */
	public int getKind(ElementSet defs) {
		int missing = (defs.countSlot1() < 1 ? 1 : 0) + (defs.countSlot0() < 1 ? 1 : 0);
		return missing;
	}

	public void defineFrom(ElementSet defs) {
		setInputs(new PGElement[] {defs.getSlot1(0), defs.getSlot0(0)});
	}

	/** Exactly one line and one point. */
	public boolean acceptsDefinition(ElementSet defs) {
		return defs.countSlot1() == 1 && defs.countSlot0() == 1 && defs.size() == 2;
	}
}
