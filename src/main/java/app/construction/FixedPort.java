package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Concrete {@link AbstractTextRow} without additional behaviour.
 */
public class FixedPort extends AbstractTextRow {
    /**
     * Instantiate for the specified element and view.
     *
     * @param owner element
     * @param view  associated view instance
     */
    public FixedPort(PGElement owner, ViewPort view) {
        // Passes owner and view through unchanged; all behaviour comes from AbstractTextRow.
        super(owner, view);
    }
}
