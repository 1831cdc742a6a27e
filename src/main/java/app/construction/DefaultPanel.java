package app.construction;

/**
 * The panel of the Swing widget factory: a SynchronizedContainer as it is. The factory sets its
 * EasyLayout.
 */
public class DefaultPanel extends SynchronizedContainer {
}
