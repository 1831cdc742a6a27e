/*
 * A layer that takes in a whole stroke sequence through accept.
 */
package app.construction;

public interface ValueConsumer extends Layer {
	public void accept(StrokeSequence strokes);
}
