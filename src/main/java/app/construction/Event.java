package app.construction;

/**
 * What an EventHandler is told: the event that happened to a Child.
 */
public interface Event {
}
