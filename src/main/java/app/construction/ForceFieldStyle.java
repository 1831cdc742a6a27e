package app.construction;

import java.awt.Color;

/**
 * How a force field is drawn: the settings that the drawfield modifiers of a script set
 * (OpDrawForceFieldAbstract) and that StreamlineField and the element painter draw with.
 */
public class ForceFieldStyle {

	/** 0 draws moving needles (StreamlineField), 1 fills the field; the modifier stream sets 1. */
	public int mode;

	/** Scales the field vectors; modifier factor. */
	public double strength;

	/** Longest needle in pixels; modifier needlesize, halved. */
	public double maxLength;

	/** Part of its vector a needle moves on each frame; modifier move. */
	public double damping;

	/** Size of the random offset of the needles in pixels; modifier jitter. */
	public double noise;

	/** Distance of the grid points in pixels; modifier resolution. */
	public double cellSize;

	/** Color of the forward half of a needle; modifier color or color1. */
	public Color colorA;

	/** Color of the backward half of a needle; modifier color2. */
	public Color colorB;

	/** Set when the color modifier is an expression that is evaluated at each position. */
	public boolean colorByFunction;

	/** That expression, or null. */
	public FormulaNode colorFunction;
}
