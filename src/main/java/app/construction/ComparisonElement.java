/*
 * Keeps one boolean output for whether two inputs are related, and toString turns it into a
 * localized sentence that names both inputs. The output starts true, and each recompute with
 * complete inputs ANDs it with isRelatedTo, so once it turns false it stays false.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.StringTokenizer;

/**
 * Compares two input elements and describes the result.
 */
public class ComparisonElement extends ExtendedAlgorithm {

	public void recompute() {

		boolean unique = !inputs[0].isIncomplete() && !inputs[1].isIncomplete();
		// enabled latches, so after one pass with complete inputs it stays true.
		enabled = enabled || unique;
		if (unique) {
			((BooleanResult)outputs[0]).result.value
					= ((BooleanResult)outputs[0]).result.value
							&& inputs[0].isRelatedTo(inputs[1]);
		}
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		enabled = false;
		outputs[0] = new BooleanResult();
		outputs[0].construction = this;
		((BooleanResult)outputs[0]).result.value = true;
		return outputs;

	}

	public void load(ElementSet inputs) {
		setInputs(inputs.toArray());
		anchor = inputs.getSlot2(0);

	}

	public String toString() {
		return formatMessage(!enabled
				? "unsure"
				: outputs[0] != null && !((BooleanResult)outputs[0]).result.value
				? "differs"
						: (inputs[0].name != null && inputs[1].name != null)
						? "equals"
								: "known");
	}

	private String formatMessage(String input) {
		// If the first input has no name the two are swapped, so a named input fills $A when one
		// exists.
		int qwertz = (inputs[0].name != null) ? 0 : 1;
		PGElement a = inputs[0 + qwertz];
		PGElement b = inputs[1 - qwertz];

		String translatedMessage = Localizer.translate(input);

		// Delimiters come back as tokens, which keeps spaces and punctuation, and only whole
		// tokens $A and $B are replaced.
		StringTokenizer t = new StringTokenizer(translatedMessage, " .,!?", true);

		StringBuffer s = new StringBuffer(translatedMessage.length() + 20);

		while (t.hasMoreTokens()) {

			String token = t.nextToken();

			if (token.equals("$A")) {
				token = a.toString();
			} else if (token.equals("$B")) {
				token = b.toString();
			}

			s.append(token);
		}

		return s.toString();
	}

}
