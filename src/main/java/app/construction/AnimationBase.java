package app.construction;

import java.util.Vector;

/**
 * A job that advances animations: each run takes steps steps, each stepSize frames long.
 * acceleration and frames are the values a file sets (kernel.setAcc, kernel.setFrames):
 * acceleration is the number of steps per run, frames the number of frames a time unit is cut
 * into. As a node of the inspector (one of the document's children) it has no attributes of its
 * own.
 */
public abstract class AnimationBase extends Job implements AttributeInfo {

    public int acceleration = 1;

    public int frames = 20;

    /** Steps taken per run; follows acceleration. */
    public int steps = 1;

    /** Frames per time unit; follows frames. */
    public double stepSize = 20.0;

    /** At least one step per run. */
    public void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
        steps = Math.max(1, acceleration);
    }

    /** At least one frame per time unit. */
    public void setFrameCount(int frames) {
        this.frames = frames;
        stepSize = Math.max(1, frames);
    }

    /**
     * Sets the step values back to those of acceleration and frames, for the next run.
     */
    public void clear() {
        steps = Math.max(1, acceleration);
        stepSize = Math.max(1, frames);
    }

    public void release() {
    }

    // ------------------ inspector node ----------------------

    private ListenerList listeners = new ListenerList();

    public Vector getAttributes() {
        return new Vector();
    }

    public void setAttribute(ElementItem ei, ElementItem elem2) {
        throw new UnsupportedOperationException();
    }

    public void save(Attribute2 attr, Value value) throws IllegalValueException, UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attr, value);
    }

    public Object read(Attribute2 attr, AttributeReader reader) throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attr, null);
    }

    public AttributeInfo[] getChildren() {
        return EMPTY_NODES;
    }

    public void addChild(InspectorListener child) {
        listeners.addListener(child);
    }

    public void removeChild(InspectorListener child) {
        listeners.removeListener(child);
    }
}
