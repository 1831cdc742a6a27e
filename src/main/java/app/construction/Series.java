/*
 * Abstract source of values, matrices, weights and offsets; count and the indexed getters call
 * getValues or getMatrices again on every call.
 */
package app.construction;

public abstract class Series
{

	public int count()
	{
		return getValues().length;
	}

	public abstract double[] getValues();

	public abstract double[][] getMatrices();

	public abstract double[] getWeights();

	public abstract double[] getOffsets();

	public double getValue(int i)
	{
		return getValues()[i];
	};

	public double[] getMatrix(int i)
	{
		return getMatrices()[i];
	};

}
