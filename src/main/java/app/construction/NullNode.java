package app.construction;

/**
 * Placeholder node whose name is "&lt;ASTNULL&gt;".
 */
public class NullNode implements Labeled
{
    /**
     * Always the same fixed name; toString returns it too.
     */
    public String getName()
    {
        return "<ASTNULL>";
    }
    
    public String toString()
    {
        return getName();
    }

}
