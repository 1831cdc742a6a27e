package app.construction;

import java.util.HashMap;

/**
 * A script value that carries user fields, a map from a field's name to its value.
 */
public interface Selectable {
    /** The map, or null while no field was ever set. */
    public HashMap getMap();

    /** The map, made on first use. */
    public HashMap getMutableMap();
}
