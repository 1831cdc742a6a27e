package app.construction;

/**
 * A leaf holds a ToolHandler in value and an inner node holds children. The name-only constructor
 * leaves both null.
 */
public class Node {
    /** value of the node or null, if not a leaf */
    public ToolHandler value = null;
    /** array of child nodes */
    public Node[] children = null;
    /** local name of the node */
    private String name;
    /**
     * Public, yet also reachable through getInfo and setInfo.
     */
    public NodeInfo info;
    public Node(String name, ToolHandler value) {
        this.name = name;
        this.value = value;
    }
    public Node(String name, Node[] children) {
        this.name = name;
        this.children = children;
    }
    public Node(String name) {
        this.name = name;
    }
    public NodeInfo getInfo() {
        return info;
    }
    public void setInfo(NodeInfo info) {
        this.info = info;
    }
    public String getName() {
        return name;
    }
}
