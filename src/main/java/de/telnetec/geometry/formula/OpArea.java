/*
 * Computes half the determinant of three points, with the three operand slots inherited from
 * Ternary each holding one point list. Each list must pass isPointSet. It is then copied into a
 * scratch vector and normalized before setDeterminant, and the determinant is divided by 2.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class OpArea extends Ternary {
	public OpArea(CindyScriptCompiler kernel) {
		super(kernel);
	}
	
	/**
	 * Scratch vectors shared across calls and overwritten on each evaluation.
	 */
	public Vec vecA = new Vec();
	public Vec vecB = new Vec();
	public Vec vecC = new Vec();

	public Element getResultType() {
		if (condition == null || thenPart == null || elsePart == null)
			return null;
		Element conditionResult = resolve(condition);
		Element thenResult = resolve(thenPart);
		Element elseResult = resolve(elsePart);
		
		if (conditionResult == null || conditionResult.getKind() != 14
		|| thenResult == null || thenResult.getKind() != 14
		|| elseResult == null || elseResult.getKind() != 14)
			return null;
		// Lists that fail isPointSet give null before any vector is touched.
		if (!((Matrix2)conditionResult).isPointSet() 
		 || !((Matrix2)thenResult).isPointSet()
		 || !((Matrix2)elseResult).isPointSet())
			return null;
			
		Complex result = asComplex();
		vecA.assignFrom((Matrix2) conditionResult).normalize();
		vecB.assignFrom((Matrix2) thenResult).normalize();
		vecC.assignFrom((Matrix2) elseResult).normalize();
		result.setDeterminant(vecA,vecB,vecC).divide(2);
		return result;
	}
}
