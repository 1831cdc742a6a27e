package app.construction;

/**
 * Told by the {@link Registry} when another application window becomes the current one.
 */
public interface Listener2 {

    void onChange(ApplicationWindow window);
}
