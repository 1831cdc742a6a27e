package app.construction;

/**
 * A job that advances animations: each run takes steps steps, each stepSize frames long.
 * acceleration and frames are the values a file sets (kernel.setAcc, kernel.setFrames):
 * acceleration is the number of steps per run, frames the number of frames a time unit is cut
 * into.
 */
public abstract class AnimationBase extends Job {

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
}
