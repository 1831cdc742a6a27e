package app.construction;

/**
 * A pen set-up: the gestures it recognises (each with a flag telling whether it is on) and the
 * stroke renderers that draw the ink (each with its flag). The set-up belongs to a document
 * (setAlg), whose graph algorithm the gestures work on.
 */
public abstract class AlgorithmBase {

    /** The document the pen works in. */
    public Document algorithm;

    public void setAlg(Document d) {
        this.algorithm = d;
    }

    public abstract Analyzer[] getAlgorithms();

    /** One flag per entry of getAlgorithms: whether that gesture is on. */
    public abstract boolean[] getVisibleFlags();

    public abstract ValueConsumer[] getSubAlgorithms();

    /** One flag per entry of getSubAlgorithms: whether that renderer is on. */
    public abstract boolean[] getFlags();
}
