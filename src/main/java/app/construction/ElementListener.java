/*
 * Callbacks for an element being added, removed or changed, each given the triggering TimedEvent.
 */
package app.construction;

public interface ElementListener {
	void onAdded(TimedEvent event);

	void onRemoved(TimedEvent event);

	void onChanged(TimedEvent event);
}
