package app.construction;

/**
 * Told by the Document each time another tool becomes the current one.
 */
public interface ToolListener {

    void toolChanged(Tool tool);
}
