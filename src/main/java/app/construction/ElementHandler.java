package app.construction;

import de.telnetec.algorithms.Basis;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Element carrying an origin matrix, an offset matrix and a ConstructionFigure whose points are
 * stored with it.
 */
public class ElementHandler extends AbstractDockablePG {

	private static String typeName = "PGBasis";

	public Matrix3 origin;

	public Matrix3 offset;
	public ConstructionFigure solver;

	public Vector elements;

	public ElementHandler() {
		origin = new Matrix3();
		offset = new Matrix3();
		solver = new ConstructionFigure();
		elements = new Vector();
	}

	public void prepare() {
		// The solver is attached only once; later calls only refresh it for display.
		if (solver.getHandler() == null) {
			solver.setHandler(this);
		}

		solver.updateForDisplay();
	}

	public boolean isDraggable() {
		return true;
	}

	public boolean isEqualTo(PGElement p) {
		if (p.getClass() != getClass())
			return false;

		ElementHandler o = (ElementHandler) p;

		// Only origin is compared; offset and the solver points play no part in equality.
		return o.origin.sameAs(origin);
	}

	public ElementView createRenderer(ElementVisitor h) {
		return h.createRenderer(this);
	}

	public String typeLabel(AttributeReader formatter) {

		// Throws ClassCastException unless construction is a Basis; a point count outside 1 to 4
		// gives "_ ".
		switch (((Basis) construction).pointCount) {
		case 1:
			return "Translation Basis";
		case 2:
			return "Rotation Basis";
		case 3:
			return "Affine Basis";
		case 4:
			return "Projective Basis";
		}

		return "_ ";
	}

	public boolean onClick(Document doc, int x, int y) {

		// Clicking the active basis again clears it. Always reports the click as handled.
		if (doc.construction.getActiveBasis() == this) {
			doc.construction.setActiveBasis((ElementHandler) null);
		} else {
			doc.construction.setActiveBasis(this);
		}

		return true;
	}

	public String getShortName() {
		return "Bas";
	}

	public void addEventHandler(ElementType stream) {
		super.addEventHandler(stream);

		// Must read in exactly the order save writes: origin, offset, then points C, D, A, B, G,
		// H, I.
		stream.read(origin);
		stream.read(offset);

		stream.read(solver.pointC);
		stream.read(solver.pointD);
		stream.read(solver.pointA);
		stream.read(solver.pointB);

		stream.read(solver.pointG);
		stream.read(solver.pointH);
		stream.read(solver.pointI);
	}

	public void removeEventHandler(ElementType stream) {
		super.removeEventHandler(stream);
		// Any change to this order must be made in load as well.
		stream.write(origin);
		stream.write(offset);

		stream.write(solver.pointC);
		stream.write(solver.pointD);
		stream.write(solver.pointA);
		stream.write(solver.pointB);

		stream.write(solver.pointG);
		stream.write(solver.pointH);
		stream.write(solver.pointI);
	}

	public Vec toOrigin(Vec x) {
		// An identity matrix is skipped; x is changed in place and returned.
		if (!origin.isIdentity()) {
			x.transform(origin);
		}

		return x;
	}

	public Vec inverseOffset(Vec x) {
		if (!offset.isIdentity())
			x.transform(offset);
		return x;
	}

	public Vec offsetPoint(Vec x) {
		if (!offset.isIdentity())
			x.transformTransposed(offset);
		return x;
	}

	public Vec originPoint(Vec x) {
		if (!origin.isIdentity())
			x.transformTransposed(origin);

		return x;
	}

	/** A line of the plane into the coordinates of the basis, in place (as originPoint). */
	public Vec apply(Vec line) {
		return originPoint(line);
	}

	/** A point of the plane into the coordinates of the basis, in place (as offsetPoint). */
	public Vec applyInverse(Vec x) {
		return offsetPoint(x);
	}

	/** A point given in the coordinates of the basis into the plane, in place (as toOrigin). */
	public Vec applyReverse(Vec x) {
		return toOrigin(x);
	}

	/** The same as applyInverse: a point of the plane into the basis. */
	public Vec transform(Vec x) {
		return offsetPoint(x);
	}

	/** The same as applyReverse: a point of the basis back into the plane. */
	public Vec transformViaParent(Vec x) {
		return toOrigin(x);
	}

	public Matrix3 scratchA = new Matrix3();
	public Matrix3 scratchB = new Matrix3();

	public Matrix3 computeTransform(Matrix3 mat) {

		// scratchA becomes the inverse of offset. scratchB becomes offset multiplied by mat, then
		// by that inverse. The result overwrites mat; both scratch matrices are overwritten on
		// every call.
		scratchA.set(offset).invert();
		scratchB.set(offset).multiply(mat).multiply(scratchA);

		mat.set(scratchB);

		return mat;
	}

	public Matrix3 applyOrigin(Matrix3 mat) {
		if (!origin.isIdentity())
			mat.multiply(origin);

		return mat;
	}

	public boolean hasOrigin() {
		// Any nonzero rank counts as having an origin.
		return origin.rank() != 0;
	}
}
