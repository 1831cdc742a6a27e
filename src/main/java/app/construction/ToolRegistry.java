package app.construction;

/**
 * Gives access to the ToolMap and registers a ToolFactory per class.
 */
public interface ToolRegistry
{
    ToolMap getRegistry();

    void register(Class clazz, ToolFactory toolFactory);

}
