package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Base of the construction steps that put a button into the construction. The button has an
 * indicator lamp that is lit while the button is on.
 */
public abstract class ButtonBase extends AbstractAlgorithm {

    public Indicator indicator = new Indicator();

    /** The elements the button was given (see ToggleButton.setElements); it makes none itself. */
    public PGElement[] createElements() {
        if (outputs == null) {
            outputs = new PGElement[0];
        }
        return outputs;
    }

    /** A button has nothing to compute from inputs; it brings its indicator up to date. */
    public void recompute() {
        updateState();
    }

    /** Sets the indicator from whatever the button shows; nothing here. */
    public void updateState() {
    }

    /** The lamp of a button; highlighted while it is on. */
    public static class Indicator {
        public boolean highlighted = false;

        public void setActive(boolean on) {
            highlighted = on;
        }
    }
}
