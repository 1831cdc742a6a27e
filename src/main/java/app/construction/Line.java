package app.construction;

/**
 * The curve traced by a locus: its construction is the Locus algorithm, and LocusGraphic samples
 * it on the screen. Literal rendering draws copies of the tracer element instead of a curve.
 */
public class Line extends CustomElement {

    /** How many points a trace of the curve aims at. */
    public int draftingPoints = 100;

    /** How the samples are joined, as the locus algorithm reports it. */
    public int lineType;

    /** The curve was traced in a polar view: its samples are the dual of the view's. */
    public boolean polarMode;

    /** The copies of a literal locus take the tracer's appearance rather than this one. */
    public boolean inheritSourceAppearance;

    /** Which appearance the copies show; 2 while they take the tracer's. */
    public IntValue appearanceMode = new IntValue();

    public void setDraftingPoints(int n) {
        draftingPoints = n;
    }

    /** The number of points a trace aims at: the step is adapted until it gets about these. */
    public int getDraftingPointsPlus() {
        return draftingPoints;
    }

    /**
     * A restricted locus runs over part of its road only, so it must be traced anew even while
     * its mover has the focus.
     */
    public boolean isRestricted() {
        return false;
    }

    /** True draws copies of the tracer, false the traced curve. */
    public void setRenderFlag(boolean literal) {
        literalRendering = literal;
    }

    /**
     * A locus curve counts as valid while its trace can be drawn: it is made by a locus whose
     * inputs are all valid.
     */
    public boolean isValidLocus() {
        return construction instanceof de.telnetec.algorithms.Locus && isValid();
    }

    /** Takes the style anew from the settings of the document it is drawn in. */
    public void refreshStyle() {
        if (drawContext != null) {
            applyStyle(drawContext.defaults);
        }
    }

    public ElementView createRenderer(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }
}
