package app.construction;

public class LocusInterval2 
    extends Line
{
    private static String typeString = "PGLocusInterval";

    /**
     * Double dispatch: the visitor chooses the renderer for this type.
     */
    public ElementView createRenderer(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }

    /**
     * An interval locus runs over part of its road only.
     */
    public boolean isRestricted() {
        return true;
    }
}
