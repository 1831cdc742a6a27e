package app.construction;

public class LocusInterval2 
    extends Line
{
    private static String typeString = "PGLocusInterval";

    /**
     * Double dispatch: the visitor chooses the renderer for this type.
     */
    public ElementView accept(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }
}
