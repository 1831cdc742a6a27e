package app.construction;

/**
 * The action of a leaf of a tool tree (Node.value); it is invoked with the leaf that was chosen.
 */
public interface ToolHandler {
    void invoke(Node tool);
}
