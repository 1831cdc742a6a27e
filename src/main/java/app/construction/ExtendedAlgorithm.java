package app.construction;

public abstract class ExtendedAlgorithm 
    extends AbstractAlgorithm
{
    /**
     * Starts disabled and with no anchor line.
     */
    public boolean enabled = false;
    public Line anchor=null;

    /** Takes the inputs from the elements of the set, in their order. */
    public void applyEvent(ElementSet elements) {
        setInputs(elements.toArray());
    }
}
