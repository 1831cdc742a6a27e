package app.construction;

/**
 * A window that holds a port together with its tool bars (PortFrame); Widgets.createDocument
 * makes one.
 */
public interface PortContainer {
}
