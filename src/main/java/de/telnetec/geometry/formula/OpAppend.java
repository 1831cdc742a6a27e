/*
 * Appends one value to the end of a list. The left list's entries are copied into a new list, and
 * the right result is added as its last entry.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpAppend extends Binary {
	public OpAppend(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {

		if (left == null && right == null)
			return null;
		if (left == null)
			return null;
		// Without a right side, the left result is returned as it is.
		if (right == null)
			return left.getResultType();

		Element leftResult = vectorOf(left.getResultType());
		Element rightResult = right.getResultType();

		if (leftResult != null && leftResult.getKind() == 14) {
			Matrix2 in = asPoints();
			Matrix2 tmp = (Matrix2) leftResult;

			for (int i = 0; i < tmp.size(); i++) {
				in.add((Element) tmp.get(i));
			}

			// The right result goes in as one entry even if it is a list or null. So [1,2] with 3
			// gives [1,2,3], and [1,2] with [3,4] gives [1,2,[3,4]].
			in.add(rightResult);
			return in;
		}

		return null;
	}
}
