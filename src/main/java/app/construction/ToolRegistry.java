package app.construction;

/**
 * Gives access to the FormatterRegistry and registers a ObjectFormatter per class.
 */
public interface ToolRegistry
{
    FormatterRegistry getRegistry();

    void register(Class clazz, ObjectFormatter toolFactory);

}
