package app.construction;

/**
 * Marker for controls that carry a name (see Target). It declares no members of its own.
 */
public interface Named {
}
