package app.construction;

/**
 * Interface for a linked list of objects.
 */
public interface ChainLink
{
    /**
     * Sets the following link; getNext returns what was linked.
     */
    void link(ChainLink next);

    ChainLink getNext();
}
