package app.construction;

public abstract class ExtendedAlgorithm 
    extends AbstractAlgorithm
{
    /**
     * Starts disabled and with no anchor line.
     */
    public boolean enabled = false;
    public Line anchor=null;
}
