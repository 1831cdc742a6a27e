/*
 * Draws every element of a kind 14 list by passing it to the inherited drawValue; a null argument
 * or any other kind draws nothing.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpDrawList extends OpDraw {

	public OpDrawList(final CindyScriptCompiler f) {
		super(f);

	}

	public void drawValue(Element argument) {

		if (argument != null && argument.getKind() == 14) {
			final Matrix2 l = (Matrix2) argument;
			for (int i = 0; i < l.size(); ++i) {
				super.drawValue((Element) l.get(i));
			}
		}
	}

}
