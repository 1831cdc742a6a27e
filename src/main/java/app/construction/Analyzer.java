package app.construction;

/**
 * A recogniser of pen gestures. It reads the strokes of a StrokeSequence (setAnalyzer); after a
 * stroke ends, every analyzer of the pen gives a score for it (0: not recognised) and the one
 * with the highest score acts on it (activate). The trackers named by getTools must listen to the
 * strokes, because the analyzer reads what they file on each stroke (for example "Center").
 * As a NamedListener an analyzer can itself be such a tracker.
 */
public interface Analyzer extends NamedListener, AttributeInfo {

    /** The strokes the analyzer reads; called again after each recognised gesture. */
    void setAnalyzer(StrokeSequence strokes);

    /** Called once when the pen is set up in the document, before any scoring. */
    void onActivate(Document context);

    /** How well the last stroke matches this gesture; 0 when it does not. */
    int getScore();

    /** Performs the gesture on the last stroke. */
    void activate(Document doc, ViewPort view);

    /** The trackers whose data the analyzer reads. */
    NamedListener[] getTools();
}
