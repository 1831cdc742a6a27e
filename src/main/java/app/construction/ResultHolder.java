package app.construction;

/**
 * A {@link Holder} implementation that holds an {@link ElementContext} instance.
 */
public class ResultHolder implements Holder {

    /**
     * Set once in the constructor. Nothing here rejects null.
     */
    public final ElementContext target;
    
    public ResultHolder(
        ElementContext target) 
    {
        this.target = target;
    }

    public ElementContext getTarget()
    {
        return this.target;
    }
}
