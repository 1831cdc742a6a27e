package app.construction;

import java.util.Observable;

/**
 * A named choice that observers follow, such as the geometry of a construction or a drawing
 * mode: menu items and buttons show it and set it.
 */
public class GeometryState extends Observable {
    private final String label;
    public Object value;

    public GeometryState(String label) {
        this.label = label;
    }

    public GeometryState(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    /** Observers are told of every change. */
    public void setValue(Object value) {
        if (value != this.value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }

    /** The chosen value as text. */
    public String describe() {
        return String.valueOf(value);
    }

    /** The value last set as a mode (setMode): the mode a ModeChangeGuard has made current. */
    public Object currentMode;

    /**
     * Sets the value as the current mode and tells the observers if it changed. Unlike setValue
     * it does not go through a subclass's setValue, so a guard that sends setValue here (see
     * ModeChangeGuard) is not entered twice.
     */
    public void setMode(Object mode) {
        currentMode = mode;
        if (mode != this.value) {
            this.value = mode;
            setChanged();
            notifyObservers(mode);
        }
    }
}
