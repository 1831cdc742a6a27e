/*
 * Draws each table entry as a bar of length re * width; with n = 3 rows, entry i starts at gap +
 * (2 - i) * height, so higher indexes get smaller offsets.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpDrawHistogram extends OpTableLikeDrawing {

	public OpDrawHistogram(final CindyScriptCompiler f) {
		super(f);

	}

	public void drawEntry(final int i, final Complex x, final int colorIndex,
			final int n) {
		kernel.getGeometryBackend().setTransform(transform);
		kernel.getGeometryBackend().drawRect(0, gap + (n - i - 1) * height,
				x.re * width, ((n - i) * height) - gap);

	}

}
