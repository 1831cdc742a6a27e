/*
 * Draws an oscilloscope-style strip chart of up to 10 channels, each keeping its recent real-part
 * samples in a row of history used as a ring. For each channel, drawEntry stores the sample at the
 * shared writeIndex, picks the vertical range by the channel's mode, and draws the ring as a curve
 * in that channel's band of the table, with optional label and range text; advance moves the write
 * slot for all channels at once. A channel is refilled from its current sample whenever the
 * construction's updateCount changes.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawOszi extends OpTableLikeDrawing {

	public int bufferSize = 500;
	/**
	 * Each channel row has 505 slots. The ring uses indexes 0 to bufferSize-1, and bufferSize
	 * follows width, which readModifiers caps at 500 when given.
	 */
	public double[][] history = new double[10][500 + 5];
	/**
	 * Per-channel extremes: mode 1 keeps its widened range here, mode 2 reads its fixed range from
	 * here, and initChannel resets both to the current sample.
	 */
	public double maxValues[], minValues[];
	public Vec[] defaultColors = new Vec[10];
	public Vec colors[] = new Vec[10];

	/**
	 * Per-channel range modes (0 auto, 1 peek, 2 fixed pair); readModifiers changes them only when
	 * a range modifier is present, so they persist between calls.
	 */
	public int rangeModes[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public String texts[] = { "", "", "", "", "", "", "", "", "", "" };
	public boolean showRanges = false;
	/**
	 * Shared by all channels: every channel writes its sample at the same slot, and one advance
	 * moves that slot for all of them.
	 */
	public int writeIndex = 0;
	public int tick = 0;
	/**
	 * A channel is refilled by initChannel whenever its stamp differs from the construction's
	 * updateCount; the starting values of -1 mark channels that have not been filled yet.
	 */
	public int lastStamp[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	public OpDrawOszi(final CindyScriptCompiler f) {
		super(f);

		maxValues = new double[10];
		minValues = new double[10];
		for (int i = 0; i < defaultColors.length; ++i) {
			defaultColors[i] = new Vec();
		}
	}

	public void updateVectors(final int n) {
		for (int i = 0; i < n; ++i) {
			// Spreads hues evenly: for n = 4, channels 0 to 3 get hues 0, 0.25, 0.5 and 0.75, each
			// scaled by 0.6; n must not exceed 10.
			defaultColors[i].setHue(((double) i) / n).scale(0.6);
		}
	}

	/**
	 * Half the smallest range width: modes 0 and 1 widen any range narrower than 2 * epsilon by
	 * epsilon on each side, so their normalize calls never divide by zero for a flat signal.
	 */
	public double epsilon = 0.001;

	public void initChannel(final int n, final Complex sample) {
		final double x = sample.re;

		for (int l = 0; l < 500; ++l) {
			history[n][l] = x;
		}
		maxValues[n] = x;
		minValues[n] = x;
		lastStamp[n] = kernel.getConstructionContext().updateCount;

	}

	/**
	 * writeIndex counts 0 to bufferSize-1 before wrapping, so one cycle has bufferSize
	 * positions. tick never wraps.
	 */
	public void advance() {
		writeIndex++;
		tick += 1;
		if (writeIndex >= bufferSize) {
			writeIndex = 0;
		}
	}

	public double normalize(final double x, final double a, final double b) {
		// Maps a to 0 and b to 1: with a = 2 and b = 4, x = 3 gives 0.5; equal a and b divide by
		// zero.
		return (x - a) / (b - a);
	}

	private class Range {
		public double min;
		public double max;
	}

	/**
	 * Single reused result of updateRange, read by drawCurve and drawRangeLabels, so updateRange
	 * must run before them in each drawEntry.
	 */
	public Range range = new Range();

	public void drawEntry(final int n, final Complex sample,
			final int colorIndex, final int numChannels) {

		if (lastStamp[n] != kernel.getConstructionContext().updateCount) {
			initChannel(n, sample);
		}

		kernel.getGeometryBackend().saveState();

		kernel.getGeometryBackend().setColor(colors[n] != null ? colors[n] : defaultColors[n]);

		bufferSize = width;
		// Each channel gets 90% of its row height as its drawing band, inset by 5% of that band:
		// height 100 gives band 90 and offset 4.5.
		final double band = height * 0.9;
		final double offset = band * 0.05;

		history[n][writeIndex] = sample.re;
		updateRange(n, sample);
		drawCurve(numChannels, n, offset, band);
		drawLabel(n, numChannels, offset);
		drawRangeLabels(numChannels, n, offset);

		kernel.getGeometryBackend().restoreState();
	}

	// Draws the stored samples of channel n as connected vertical steps inside its band
	private void drawCurve(final int numChannels, final int n, final double offset, final double band) {
		// Each step draws a vertical line at x = i - 1 between two consecutive ring slots, oldest
		// first: with width = bufferSize = 100 and writeIndex 10, i = 2 reads slots 11 and 12. y0
		// places channel n's band, with the last channel at -offset.
		for (int i = 2; i < width; ++i) {
			final double x0 = i - 1;
			final double y0 = -(numChannels - n - 1) * height - offset;

			kernel.getGeometryBackend().drawLine(x0,
					-(y0 - band * normalize(history[n][(writeIndex + i - width - 1 + bufferSize) % bufferSize], range.min, range.max)),
					x0,
					-(y0 - band * normalize(history[n][(writeIndex + i - width + bufferSize) % bufferSize], range.min, range.max)));
		}
	}

	private void drawRangeLabels(final int numChannels, final int n, final double offset) {
		if (showRanges) {

			final int h = (int) kernel.getGeometryBackend().getFontSize();
			kernel.getGeometryBackend().setTransform(transform);

			kernel.getGeometryBackend().drawString(new Complex(range.min).describe(),
					-3 + width,
					(int) (-(numChannels - n - 1) * height - offset) - 2, 2);

			kernel.getGeometryBackend().drawString(new Complex(range.max).describe(),
					-3 + width,
					(int) (-(numChannels - n - 1) * height - offset) - height + h + 2, 2);

		}
	}

	private void drawLabel(final int n, final int numChannels, final double offset) {
		kernel.getGeometryBackend().setTransform(transform);
		if (!texts[n].equals("")) {
			kernel.getGeometryBackend().drawString(texts[n], 3,
					(int) (-(numChannels - n - 1) * height - offset) - 2, 0);

		}
	}

	/**
	 * Mode 0 scans slots 0 to bufferSize-1 plus the current sample. Mode 1 also starts from the
	 * stored extremes and writes them back, so its range only widens until initChannel. Mode 2
	 * uses the fixed pair unchanged. Any other mode leaves 0..0.
	 */
	private void updateRange(final int n, final Complex sample) {

		range.min = 0;
		range.max = 0;
		switch (rangeModes[n]) {
			case 0: // auto
				range.min = sample.re;
				range.max = sample.re;
				for (int i = 0; i < bufferSize; ++i) {
					if (range.min > history[n][i])
						range.min = history[n][i];
					if (range.max < history[n][i])
						range.max = history[n][i];
				}
				// A flat signal at 5 becomes the range 4.999 to 5.001 with epsilon 0.001.
				if (range.max - range.min < 2 * epsilon) {
					range.max += epsilon;
					range.min -= epsilon;
				}

				break;
			case 1: // peek
				range.min = minValues[n];
				range.max = maxValues[n];
				for (int i = 0; i < bufferSize; ++i) {
					if (range.min > history[n][i])
						range.min = history[n][i];
					if (range.max < history[n][i])
						range.max = history[n][i];
				}
				minValues[n] = range.min;
				maxValues[n] = range.max;
				if (range.max - range.min < 2 * epsilon) {
					range.max += epsilon;
					range.min -= epsilon;
				}

				break;
			case 2: //range
				range.min = minValues[n];
				range.max = maxValues[n];
		}

	}

	public void readModifiers() {

		// Per-call display options are reset before the scan so that a modifier dropped from the
		// call no longer applies; width, height, range modes and back color keep their earlier
		// values unless they are set again.
		needsEnd = false;
		showBack = false;
		showRanges = false;
		heightSet = false;
		offsetx = 0;
		offsety = 0;
		for (int i = 0; i < 10; ++i) {
			colors[i] = null;
			texts[i] = "";

		}

		for (int i = 0; i < getValues().size(); ++i) {
			final OpModifyer mod = (OpModifyer) getValues().get(i);
			final String label = mod.getLabel();
			final Element data = mod.getSlot().getResultType();
			if (label.equals("width") && data != null && data.getKind() == 2) {
				width = (int) ((Complex) data).re;
				// Capped at 500 because width becomes bufferSize, and ring indexes must stay
				// inside the 505-slot history rows.
				if (width > 500) {
					width = 500;
				}
			}
			if (label.equals("height") && data != null && data.getKind() == 2) {
				height = (int) ((Complex) data).re;

				heightSet = true;

			}
			if (label.equals("border") && data != null && data.getKind() == 1) {
				showBorder = ((BooleanValue) data).value;
			}
			if (label.equals("back") && data != null && data.getKind() == 1) {
				showBack = ((BooleanValue) data).value;
			}
			if (label.equals("back") && data != null && data.getKind() == 14) {
				backColor.assignFrom(((Matrix2) data));
				showBack = true;
			}
			if (label.equals("backalpha") && data != null && data.getKind() == 2) {
				backAlpha = ((Complex) data).re;

				showBack = true;

			}

			if ((label.equals("range") || label.equals("ranges")) && data != null
					&& data.getKind() == 13) {

				final String text = ((FormulaString) data).value;
				// A single string applies one mode to all 10 channels; strings other than auto and
				// peek are ignored.
				if (text.equals("auto")) {
					for (int j = 0; j < 10; ++j) {
						rangeModes[j] = 0;
					}
				}
				if (text.equals("peek")) {
					for (int j = 0; j < 10; ++j) {
						rangeModes[j] = 1;
					}
				}

			}

			// Check for range/ranges modifiers
			if ((label.equals("range") || label.equals("ranges")) && data != null
					&& data.getKind() == 14) {
				final Matrix2 m = (Matrix2) data;
				// Per-channel settings: range -> [[-1, 1], "peek"] fixes channel 0 to -1..1 (mode
				// 2) and sets channel 1 to peek; entries past the tenth are ignored.
				for (int j = 0; j < Math.min(10, m.size()); ++j) {
					// Here we iterate over the entries of the list passed for range.
					// Each entry is either a string (auto/peek) or a pair giving a fixed range.
					final Element e = (Element) m.get(j);
					if (e != null && e.getKind() == 13) {
						final String text = ((FormulaString) e).value;
						if (text.equals("auto")) {
							rangeModes[j] = 0;
						}
						if (text.equals("peek")) {
							rangeModes[j] = 1;
						}
					}
					if (e != null && e.getKind() == 14
							&& ((Matrix2) e).isSegment()) {
						final Vec2 range = ((Matrix2) e).toVec2();
						rangeModes[j] = 2;
						maxValues[j] = range.yr;
						minValues[j] = range.xr;

					}

				}
			}

			// Colors to be used for the different Plots

			if (label.equals("colors") && data != null && data.getKind() == 14) {
				final Matrix2 m = (Matrix2) data;
				for (int j = 0; j < Math.min(10, m.size()); ++j) {
					final Element entry = (Element) m.get(j);
					if (entry != null && entry.getKind() == 14) {
						colors[j] = ((Matrix2) entry).toVec();
					}
				}
			}
			//now labels for all plots

			if (label.equals("texts") && data != null && data.getKind() == 14) {
				final Matrix2 m = (Matrix2) data;
				for (int j = 0; j < Math.min(10, m.size()); ++j) {
					final Element entry = (Element) m.get(j);
					if (entry != null && entry.getKind() == 13) {
						texts[j] = ((FormulaString) entry).value;
					}
				}
			}

			// whether the value range of each plot is shown
			if ((label.equals("showranges") || label.equals("showrange")) && data != null
					&& data.getKind() == 1) {
				showRanges = ((BooleanValue) data).value;

			}

		}
	}
}
