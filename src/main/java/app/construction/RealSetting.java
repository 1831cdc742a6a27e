/*
 * Labelled double that notifies its observers when setValue changes the value, or on every
 * setValue call when forceNotify is set.
 */
package app.construction;

import java.util.Observable;

public class RealSetting extends Observable
{
  public String label;
  public double value;
  public boolean forceNotify = false;

  public RealSetting(String label, double initialValue, boolean forceNotify)
  {
    // Assigned before setValue, so a forced setting also marks the initial value as changed.
    this.forceNotify = forceNotify;
    setValue(initialValue);
    this.label = label;
  }

  public synchronized void setValue(double newValue) {
    if ((forceNotify) || (newValue != value)) {
      value = newValue;
      setChanged();
      notifyObservers();
    }
  }
}
