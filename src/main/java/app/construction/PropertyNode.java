package app.construction;

/**
 * A child node of an Item (Item.children) that carries a value, such as a pin of a hardware
 * element. ToggleButton shows the value of the first child of its parent item.
 */
public interface PropertyNode {

    Signal getValue();
}
