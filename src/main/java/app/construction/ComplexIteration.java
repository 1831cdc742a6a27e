/*
 * Squares the complex parameter into a reused Complex and has the parent project the input point
 * with it, writing straight into the output element's matrix. createElements must run before
 * recompute, because outputPoint is only bound there; setInputs or defineFrom binds the point and
 * the parameter.
 */
package app.construction;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Passes the input point and the square of the complex parameter to the parent's projectComplex.
 */
public class ComplexIteration extends AbstractAlgorithm implements Definable
{

	public Matrix3 outputPoint;
	public Vec inputPoint;
	public Complex parameterValue;
	public Complex iterateValue = new Complex();

	public void stepIteration()
	{
		iterateValue.assign(parameterValue).multiply(parameterValue);
		parent.projectComplex(inputPoint, iterateValue, outputPoint);
		// After the projection, the output's complex part is set from the input point's.
		outputPoint.setComplex(inputPoint.complex);
	}

	/** The algorithm's step: the circle of the current parameter around the input point. */
	public void recompute()
	{
		stepIteration();
	}

	/**
	 * Expects inputs[0] to be a point and inputs[1] a complex number; a failed cast is only
	 * printed, and the fields keep their earlier values.
	 */
	public void setInputs(PGElement epp[])
	{
		super.setInputs(epp);
		try
		{
			parameterValue = ((ComplexNumberElement)inputs[1]).value;
			inputPoint = ((Point2)inputs[0]).coordinates;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public PGElement[] createElements()
	{
		outputs = (new PGElement[] {
			new ElementData()
		});
		outputPoint = ((ElementData)outputs[0]).matrix;
		outputs[0].construction = this;
		((ElementData)outputs[0]).setParent(parent);
		return outputs;
	}

	public void defineFrom(ElementSet b)
	{
		// The order matters: setInputs reads the point from index 0 and the complex value from
		// index 1.
		setInputs((new PGElement[] {
			b.getSlot0(0), b.getSlot3(0)
		}));
	}

	public int getKind(ElementSet b)
	{
		return 0;
	}

	public boolean acceptsDefinition(ElementSet b)
	{
		return b.countSlot0() == 1 && b.getSoleComplexNumberElement() != null;
	}
}
