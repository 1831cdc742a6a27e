package app.construction;

/**
 * Declares no members of its own. It only joins ComponentFactory to the Selectable type.
 */
public class DefaultElement extends ComponentFactory implements Selectable {
}
