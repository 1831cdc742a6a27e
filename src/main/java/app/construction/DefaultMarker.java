package app.construction;

/**
 * The Marker a ParseContext starts with.
 */
public class DefaultMarker implements Marker {
}
