package app.construction;

/**
 * The widget factory Widgets uses unless a Mac backend is chosen: the AWT factory
 * ComponentFactory2 as it is.
 */
public class DefaultSelectable extends ComponentFactory2 {
}
