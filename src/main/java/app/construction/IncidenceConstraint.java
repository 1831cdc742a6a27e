/*
 * Tracks whether two geometric inputs are incident and exposes the answer through one boolean
 * output. createElements sets the output to true and marks the result as undecided. Each recompute
 * in which neither input is special ANDs in a compatibility test and marks the result decided, so
 * once a test fails the output stays false. toString reports undecided, incident or not incident
 * through a localized template whose point and line placeholders are filled in.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.StringTokenizer;

public class IncidenceConstraint extends ExtendedAlgorithm {

    public IncidenceConstraint() {
    }

    @Override
    public void recompute() {
        // incidence is only tested when neither input is special
        boolean incidenceTestable = !inputs[0].isSpecial() && !inputs[1].isSpecial();
        // Once enabled is true it stays true, even if an input later becomes special.
        enabled = enabled || incidenceTestable;
        if (incidenceTestable)
            ((BooleanResult) outputs[0]).result.value = ((BooleanResult) outputs[0]).result.value
                    && (inputs[0].isCompatibleWith(inputs[1]));
    }

    @Override
    public PGElement[] createElements() {
        // Must run before recompute and toString, which both cast outputs[0].
        outputs = new PGElement[1];
        outputs[0] = new BooleanResult();
        enabled = false;
        outputs[0].construction = this;
        ((BooleanResult) outputs[0]).result.value = true;
        return outputs;
    }

    @Override
    public void applyEvent(ElementSet elements) {
        setInputs(elements.toArray());
    }

    @Override
    public String toString() {
        return formatText(!enabled ? "unsureI" : ((BooleanResult) outputs[0]).result.value ? "incident"
                : "notincident");
    }

    /**
     * The pair is unordered, so (A, B) equals (B, A). The argument is cast without a check, so a
     * non-ExtendedAlgorithm throws ClassCastException.
     */
    public boolean equals(Object oo) {
        ExtendedAlgorithm algo = (ExtendedAlgorithm) oo;
        return (algo.inputs[0].equals(inputs[0]) && algo.inputs[1].equals(inputs[1]))
                || (algo.inputs[0].equals(inputs[1]) && algo.inputs[1].equals(inputs[0]));
    }

    /**
     * The Point2 input fills $POINT and the other fills $LINE; if neither is a Point2, inputs[1]
     * fills $POINT.
     */
    private String formatText(String text) {
        PGElement pt;
        PGElement ln;
        if (inputs[0] instanceof Point2) {
            pt = inputs[0];
            ln = inputs[1];

        } else {
            pt = inputs[1];
            ln = inputs[0];
        }
        text = Localizer.translate(text);
        // Delimiters are returned as tokens, so spaces and punctuation survive the rebuild, and
        // "$POINT." still splits into "$POINT" and ".".
        StringTokenizer tz = new StringTokenizer(text, " .,!?", true);

        StringBuffer sb = new StringBuffer(text.length() + 20);
        while (tz.hasMoreTokens()) {
            String token = tz.nextToken();
            if (token.equals("$POINT"))
                token = pt.toString();
            else if (token.equals("$LINE"))
                token = ln.toString();
            sb.append(token);
        }
        return sb.toString();
    }
}
