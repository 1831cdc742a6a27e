/*
 * A projective transformation with a matrix B that maps vectors and a matrix C. Both are
 * registered with an element-type store while the handler is attached. getMatrixE and getMatrixD
 * copy selected entries of B into reusable 3x3 matrices. One cached matrix is shared by the
 * attribute and value getters, so each call overwrites what the previous call left there.
 */
package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ProjectiveTransformation extends Transformation {

private static String TYPE_NAME = "PGProjectiveTransformation";
	
	public Vec tmpVec =new Vec();
	
	public Complex pointA = new Complex();
	public Complex pointB = new Complex();
	public Complex pointC = new Complex();

	public Matrix3 cachedMatrix;
	
	public ProjectiveTransformation() {}
	
	public int getScale() {
		// Gives -1 when B reports isReversed, otherwise 1; getMatrixD applies this as the scale.
		return matrixB.isReversed()?-1:1;
	}
	
	public Matrix3 getMatrixE() {
		if (matrixE==null)
			matrixE=new Matrix3();
		// Entries 00, 01 and 11 of B fill E and every other position is zero; pointA to pointC are
		// shared fields that getMatrixD reuses.
		pointA.assign(matrixB.re00,matrixB.im00);
		pointB.assign(matrixB.re01,matrixB.im01);
		pointC.assign(matrixB.re11,matrixB.im11);
		matrixE.set(
			pointA, pointB,
			Complex.ZERO, Complex.ZERO,
			pointC,
			Complex.ZERO, Complex.ZERO,
			Complex.ZERO,Complex.ZERO);
		return matrixE;
	}

	public Matrix3 getMatrixD() {
		int scale=getScale();
		if (matrixD==null)
			matrixD=new Matrix3();
		pointA.assign(matrixB.re02,matrixB.im02);
		pointB.assign(matrixB.re10,matrixB.im10);
		pointC.assign(matrixB.re11,matrixB.im11);
		matrixD.set(
			pointA, pointB,
			Complex.ZERO, Complex.ZERO,
			pointC,
			Complex.ZERO, Complex.ZERO,
			Complex.ZERO,Complex.ZERO);
		matrixD.setScale((double)scale);
		return matrixD;
	}

	public Vec transform(Vec input) {
		// Returns the shared tmpVec, so the next call overwrites a result the caller may still
		// hold.
		tmpVec.assign(input).transform(matrixB);
		return tmpVec; 
	}
	
	public boolean isDegenerate() {
		// A rank below 3 means B is singular.
		return matrixB.rank()<3;
	}

	public void addEventHandler(ElementType et) {
		super.addEventHandler(et);
		et.addItem(matrixB);
		et.addItem(matrixC);
	}

	public void removeEventHandler(ElementType et) {
		super.removeEventHandler(et);
		et.removeItem(matrixB);
		et.removeItem(matrixC);
	}

	public ElementView createRenderer(ElementVisitor v) {
		return v.createRenderer(this);
	}
	
	public int getAttributeCode(String name) {
		// val and matrix share code 1 and inverse gets 13; other names go to the superclass.
		if (name.equals("val"))	return 1;
		if (name.equals("matrix")) return 1;
		if (name.equals("inverse")) return 13;
		return super.getAttributeCode(name);
	}
	
	public void evaluateAttribute(int code,FormulaNode attribute) {
		switch (code) {
			case 13: {
				Matrix3 cached = getOrCreateMatrix();
				cached.set(matrixC);
				// Code 13 yields the inverse transpose of C; code 1 yields the inverse of B, as
				// getValueElement does.
				cached.invert().transpose();
				attribute.result = cached.toElement();
			}	return;
			case 1: {
				Matrix3 cached = getOrCreateMatrix();
				cached.set(matrixB);
				cached.invert();
				attribute.result = cached.toElement();
			} return;
			default:
				super.evaluateAttribute(code,attribute);
		}
	}
	public void assignAttribute(int code,Element val,Kernel kernel) {
		switch (code) {
			// Assigning to code 1 is ignored, so val and matrix are read-only here.
			case 1:
				return;
			default:
				super.assignAttribute(code,val,kernel);
		}
	}
	
	public Matrix3 getOrCreateMatrix() {
		if (cachedMatrix==null)
			cachedMatrix=new Matrix3();
		return cachedMatrix;
	}
	
	public Element getValueElement() {
		Matrix3 cached = getOrCreateMatrix();
		cached.set(matrixB);
		cached.invert();
		return cached.toElement();
	}
	
}
