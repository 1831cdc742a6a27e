/*
 * Adapts a java.util.Observable into Handler calls, passing every handler the subclass's current
 * state whenever the source reports a change.
 */
package app.construction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public abstract class ObservableForwarder implements Observable2, Observer
{
	private ArrayList listeners;
	private final Observable source;

	public ObservableForwarder(Observable observable)
	{
		super();
		listeners = new ArrayList();
		source = observable;
	}

	public abstract Value getCurrentState();
	
	public void addListener(Handler listener)
	{
		listeners.add(listener);
		// Registers with the source only when the first handler arrives; later handlers share that
		// one registration.
		if (listeners.size() == 1)
		{
			source.addObserver(this);
		}
	}
	
	public void update(Observable observable, Object obj)
	{
		Value sourceValue = getCurrentState();
		// A null state suppresses the notification entirely.
		if (!sourceValue.isNull())
		{
			Iterator it = listeners.iterator();
			while(it.hasNext())
			{
				Handler observer = (Handler) it.next();
				observer.handle(sourceValue);
			}
		}
	}
}
