package app.construction;

/**
 * Told by the Document each time another graph algorithm tool becomes the current one.
 */
public interface ToolListener {

    void toolChanged(GraphAlgorithmTool tool);
}
