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
}
