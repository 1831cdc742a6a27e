package app.construction;

/**
 * Declares no members of its own. It only joins ComponentFactory to the ObjectFactory type.
 */
public class DefaultElement extends ComponentFactory implements ObjectFactory {
}
