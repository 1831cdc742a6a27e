/*
 * Holds a named boolean and notifies observers when setValue changes it; a flag built as forced
 * notifies on every setValue, even with an unchanged value.
 */
package app.construction;

import java.util.Observable;

/**
 * Observable for a boolean value
 */
public class ObservableFlag extends Observable {
    
    public ObservableFlag(String name, boolean value) {
        setValue(value);
        this.name = name;
    }

    private String name;

    private boolean forced=false;

    public ObservableFlag(String name, boolean value, boolean forced) {
    	this.forced=forced;
        setValue(value);
        this.name = name;
    }

    public void setValue(boolean newValue) {
    	// With forced false, setting the current value again does nothing, so observers hear only
    	// real changes.
    	if (forced || newValue != value) {
			value = newValue;
			setChanged();
			notifyObservers();
    	}
    }

    public boolean getValue() {
        return value;
    }

	public String getName() {
		return name;
	}

	public boolean value;
}
