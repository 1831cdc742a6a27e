package app.construction;

/**
 * A labelled control that shows whether a shared value holds its choice (ChoiceButton, through
 * ConicViewable). It declares no members of its own.
 */
public interface Viewable extends LabelledControl {
}
