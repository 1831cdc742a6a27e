package app.construction;

/**
 * The state a Context keeps for itself (Context.state). It carries no values of its own.
 */
public class State {
}
