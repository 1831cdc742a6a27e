/*
 * A named double that notifies its observers when setValue changes the value, or on every call
 * while forceNotify is set.
 */
package app.construction;

import java.util.Observable;

public class ObservableNumber extends Observable {
    public double value;

    public boolean forceNotify=false;

    public String name;

    
    /**
     * setValue runs before any observer can register, so its notification reaches no one; name is
     * assigned afterwards.
     */
    public ObservableNumber(String name,double value) {
        this.setValue(value);
        this.name=name;
    }

    public synchronized void setValue(double value) {
        if (forceNotify||value!=this.value) { // notifies only on a change, unless forceNotify is set
            this.value=value;
            setChanged();
            notifyObservers();
        }
    }

    public double getValue(){
        return value;
    }

    public String getName(){
        return name;
    }

}
