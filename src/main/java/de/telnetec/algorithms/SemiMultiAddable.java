package de.telnetec.algorithms;

/**
 * A step whose second pick only supplies a position, as the radius of CircleByRadius. For the
 * case where the second pick hits an element, it names the step that takes the two picks as
 * inputs (associate).
 */
public interface SemiMultiAddable extends MultiAddable {

	/** The MultiAddable step built when the second pick is an element. */
	public Class associate();
}
