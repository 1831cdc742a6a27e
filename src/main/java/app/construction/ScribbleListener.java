package app.construction;

/**
 * A view that draws the scribble of its element. It registers with the scribble and is told of
 * it at once.
 */
public interface ScribbleListener {

    void scribbleChanged(Scribble scribble);
}
