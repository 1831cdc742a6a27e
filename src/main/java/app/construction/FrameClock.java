package app.construction;

/**
 * Counts the frames of one animation cycle of a document and the time since the cycle started
 * (see Document.ensureLoaded and Document.setState).
 */
public class FrameClock {

    private long startTime;

    /** Frames run since start. */
    public int frames;

    /** Milliseconds from start to the last frame. */
    public long elapsed;

    public void start() {
        startTime = System.currentTimeMillis();
        frames = 0;
        elapsed = 0;
    }

    public void run(Document doc) {
        frames++;
        elapsed = System.currentTimeMillis() - startTime;
    }
}
