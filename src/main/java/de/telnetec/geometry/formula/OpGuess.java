/*
 * Resolves the operand and, for a kind-2 value cast to Complex, writes the text of that value into
 * the FormulaString from asFormulaString. formatComplex splits the value into real and imaginary
 * parts. formatNumber tries each form in turn through findFraction, which clears history and runs
 * a continued-fraction expansion up to 25 levels deep. tmpPoint and history are fields reused by
 * every call.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.math.Complex;

import java.awt.Point;
import java.util.Vector;

/*
 * Turns a number into a short expression: an integer, a fraction, the square
 * root of a fraction, or else a value rounded to five digits.
 */

public class OpGuess extends Unary {
    public OpGuess(CindyScriptCompiler k) {
		super(k);
	}

	/**
	 * Values strictly inside (-1e-9, 1e-9) count as zero; this also decides when a number counts
	 * as an integer.
	 */
	public double tolerance = 1.0E-9;

	public boolean isNearZero(double value) {
		return tolerance > value && -tolerance < value;
	}

	public String signString(double value) {
		return value > 0 ? "+" : "-";
	}

	public double absolute(double value) {
		return value > 0 ? value : -value;
	}

	public boolean isInteger(double value) {
		return isNearZero(Math.round(value) - value);
	}

	public String formatComplex(Complex value) {
		if (isNearZero(value.im))
			return formatNumber(value.re);

		if (isNearZero(value.re))
			return signString(value.im) + "i*"
					+ formatNumber(absolute(value.im));

		// Example: 3+0.5i gives "3+i*1/2"; with a zero real part only the signed imaginary term
		// remains, such as "-i*2".
		return "" + formatNumber(value.re) + signString(value.im) + "i*"
				+ formatNumber(absolute(value.im));
	}

	public Point tmpPoint = new Point();

	public String formatNumber(double value) {
		if (isInteger(value))
			return "" + Math.round(value);

		if (findFraction(value, tmpPoint, 25)) {
			return formatFraction(tmpPoint);
		}

		// A value whose square is a fraction prints as its square root with the sign put back by
		// hand, so a negative value squaring to 1/2 gives "-sqrt(1/2)".
		if (findFraction(value * value, tmpPoint, 25)) {
			return (value < 0 ? "-" : "") + "sqrt(" + formatFraction(tmpPoint) + ")";
		}

		return "" + roundFiveDigits(value);
	}

	public String formatFraction(Point tmp) {
		if (tmp.y == 1)
			return formatNumber(tmp.x);

		return formatNumber(tmp.x) + "/" + formatNumber(tmp.y);
	}

	private double roundFiveDigits(double a) {
		// For example 0.1234567 gives 12345.67, rounded to 12346, so 0.12346.
		return Math.round(100000 * a) / 100000.0;
	}

	public Vector history = new Vector();

	private boolean findFraction(double value, Point result, int depth) {
		history.removeAllElements();
		return continuedFraction(value, result, depth);
	}

	// Continued fraction expansion; result.x / result.y receives the fraction.
	private boolean continuedFraction(double value, Point result, int depth) {
		for (int i = 0; i < history.size(); i++) {
			Double prev = (Double) history.elementAt(i);
		}
		history.addElement(new Double(value));

		if (depth == 0)
			return false;

		if (isInteger(value)) {
			result.x = (int) Math.round(value);
			result.y = 1;
			return true;
		}

		Point tmp = new Point();
		// Example 0.75: ipart 0, then 1/0.75 ≈ 1.333 gives ipart 1, then 3 is an integer, giving
		// 3/1; going back up, 1*3+1 over 3 gives 4/3, then 0*4+3 over 4 gives 3/4. floor keeps
		// negatives right: -0.5 gives ipart -1, then 2, giving -1/2.
		int ipart = (int) Math.floor(value);
		if (continuedFraction(1 / (value - ipart), tmp, depth - 1)) {
			result.x = ipart * tmp.x + tmp.y;
			result.y = tmp.x;
			return true;
		}
		return false;
	}

	public Element getResultType() {
		if (operand == null)
			return null;

		Element arg = resolve(operand);
		if ((arg != null) && (arg.getKind() == 2)) {
			Complex c = (Complex) arg;
			FormulaString current = asFormulaString();
			current.setValue(formatComplex(c));
			return current;
		}
		return null;
	}
}
