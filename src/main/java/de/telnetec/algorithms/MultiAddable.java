package de.telnetec.algorithms;

import app.construction.ElementFilter;

/**
 * A step the MultiAdd modes build from two picks: the mode asks for the kind of its inputs
 * (getArity) and for the filter its point builder uses, then defines the step from the picked
 * elements.
 */
public interface MultiAddable extends Definable {

	/**
	 * 0: both inputs are points, placed by press and release; 1: the first input is the one
	 * object under the cursor at the press, the second a point; 2: a single point.
	 */
	public int getArity();

	/** The filter for the elements the second input may snap to. */
	public ElementFilter getTemplate();

	/** Runs after the outputs are made and before they are computed (AbstractAlgorithm). */
	public void prepare();
}
