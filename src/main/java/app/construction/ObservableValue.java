package app.construction;

import java.util.Observable;

/**
 * Observable int value with a label. Observers are notified when the value
 * changes, or on every set if notifyAlways is true.
 */
public class ObservableValue extends Observable {
	public ObservableValue(String label, int value) {
		setValue(value);
		this.label = label;
	}

	/**
	 * notifyAlways is set before setValue, so even an initial value of 0 notifies.
	 */
	public ObservableValue(String label, int value, boolean always) {
		this.notifyAlways = always;

		setValue(value);
		this.label = label;
	}

	public synchronized void setValue(int value) {
		// Without notifyAlways, setting the current value again changes nothing and sends nothing.
		if (notifyAlways || value != this.value) {
			this.value = value;
			setChanged();
			notifyObservers();
		}
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public int value;

	public boolean notifyAlways = false;

	public String label;
}
