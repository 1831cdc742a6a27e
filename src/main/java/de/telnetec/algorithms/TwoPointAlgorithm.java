package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementFilter;
import app.construction.ElementSet;

import de.telnetec.geometry.PGElement;

/**
 * An algorithm of two points that the MultiAdd mode places (a line, a segment, a circle by centre
 * and rim point, a midpoint): it is defined by exactly two points, in the order they were picked.
 */
public abstract class TwoPointAlgorithm extends AbstractAlgorithm implements MultiAddable {

	/** Both inputs are points placed by the mode. */
	public int getArity() {
		return 0;
	}

	public ElementFilter getTemplate() {
		return ElementFilter.ALL;
	}

	/** Fewer than two points give their count + 1, two or more give 0. */
	public int getKind(ElementSet defs) {
		return defs.countSlot0() < 2 ? defs.countSlot0() + 1 : 0;
	}

	public void defineFrom(ElementSet defs) {
		setInputs(new PGElement[] {defs.getSlot0(0), defs.getSlot0(1)});
	}

	/** Exactly two points and nothing else. */
	public boolean acceptsDefinition(ElementSet defs) {
		return defs.countSlot0() == 2 && defs.size() == 2;
	}
}
