package app.construction;

/**
 * What an undo step runs after it has restored its state, mostly a refresh of the construction and
 * the views. The result tells whether the step counts as done.
 */
public interface Callback {
    boolean execute();
}
