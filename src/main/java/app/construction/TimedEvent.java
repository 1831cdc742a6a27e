/*
 * An event that stores the wall-clock time, in milliseconds, at which it was built.
 */
package app.construction;

import java.util.EventObject;

public class TimedEvent extends EventObject {
	public long createdAt;

	public TimedEvent(Object source) {
		super(source);
		createdAt = System.currentTimeMillis();
	}

}
