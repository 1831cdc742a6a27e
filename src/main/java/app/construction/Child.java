package app.construction;

/**
 * What an EventHandler is told about: the part an event happened to.
 */
public interface Child {
}
