/*
 * Maps a point through two 3×3 matrices filled from the entries of matrixD and matrixE, combines
 * the two results, and multiplies x and y by the integer scale. When the parent geometry has a
 * transform, the point first goes through that transform, and the result is then passed to its
 * transformViaParent.
 */
package app.construction;

import de.telnetec.math.Vec;

public class MoebiusTransformation extends Transformation
{

	private static String TYPE_NAME = "PGMoebiusTransformation";

	public Matrix3 forward, inverse;

	/** The geometry the transformation was made in; through its basis (if any) points are mapped. */
	public AbstractGeometry parent;

	/**
	 * forward and inverse are filled from matrixD and matrixE only here, so they keep old values
	 * until this runs again after those matrices change. matrixD and matrixE must exist, because
	 * both are created lazily by their getters.
	 */
	public void rebuildMatrices()
	{
		forward.set(
			-matrixE.re02, -matrixE.im02, matrixD.re02, matrixD.im02,
			-matrixE.re22, -matrixE.im22, matrixD.re02, matrixD.im02,
			matrixE.re02, matrixE.im02, matrixD.re22, matrixD.im22,
			matrixE.re00, matrixE.im00, -matrixD.re00, -matrixD.im00,
			matrixE.re20, matrixE.im20);
		inverse.set(
			-matrixD.re02, -matrixD.im02, -matrixE.re02, -matrixE.im02,
			-matrixD.re22, -matrixD.im22, -matrixE.re02, -matrixE.im02,
			matrixD.re02, matrixD.im02, -matrixE.re22, -matrixE.im22,
			matrixD.re00, matrixD.im00, matrixE.re00, matrixE.im00,
			matrixD.re20, matrixD.im20);
		forward.normalize();
		inverse.normalize();
	}


	public MoebiusTransformation()
	{
		forward = new Matrix3();
		inverse = new Matrix3();
	}


	/**
	 * transform returns resultVec itself, so the next call overwrites the Vec returned by the
	 * previous one.
	 */
	public Vec resultVec = new Vec();
	public Vec workVec = new Vec();
	public Vec workVec2 = new Vec();

	public Vec transformViaParent(Vec input)
	{

		workVec.assign(input);
		parent.getTransform().transform(workVec);

		// Unlike transform, both matrices act on the point already mapped by the parent's
		// transform.
		workVec2.assign(workVec);
		workVec.transform(forward);
		workVec2.transform(inverse);
		resultVec.combine(workVec,workVec2);
		resultVec.xr *= scale;
		resultVec.yr *= scale;
		parent.getTransform().transformViaParent(resultVec);

		return resultVec;
	}

	public Vec transform(Vec input)
	{
		if(parent != null && parent.getTransform() != null)
		  {
		    return transformViaParent(input);
		  }

		workVec.assign(input);
		workVec2.assign(input);
		workVec.transform(forward);
		workVec2.transform(inverse);
		resultVec.combine(workVec,workVec2);
		resultVec.xr *= scale;
		resultVec.yr *= scale;
		return resultVec;
	}

	public boolean isDefined()
	{
		// Reads both matrices directly, so both must exist; the transformation counts as defined
		// only when neither has rank 0.
		return matrixE.rank() != 0 && matrixD.rank() != 0;
	}

	public void removeEventHandler(ElementType f)
	{
		super.removeEventHandler(f);
		// Writes forward, inverse, E and D in this order; addEventHandler reads them back in the
		// same order, so the two lists must change together.
		f.writeMatrix(forward);
		f.writeMatrix(inverse);
		f.writeMatrix(matrixE);
		f.writeMatrix(matrixD);
	}

	public void addEventHandler(ElementType f)
	{
		super.addEventHandler(f);
		f.readMatrix(forward);
		f.readMatrix(inverse);
		f.readMatrix(matrixE);
		f.readMatrix(matrixD);
	}

	public ElementView createRenderer(ElementVisitor visitor)
	{
		return visitor.createRenderer(this);
	}
}
