/*
 * Checkbox menu item bound both ways to an ObservableFlag: a click writes the new checked state
 * into the flag, and, once registered as the flag's Observer, it copies the flag's value back into
 * its checkmark on each notification.
 */
package app.construction;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class CheckboxMenuEntry extends CheckboxMenuItem implements ItemListener, Observer {
  /**
   * Hidden so that every entry is built with a model, which itemStateChanged and update
   * dereference.
   */
  private CheckboxMenuEntry() {
  }

  private ObservableFlag model;

  public CheckboxMenuEntry(ObservableFlag from){
    this.addItemListener(this);
    this.setState(from.value);
    model = from;
    setLabel (Localizer.getName (from.getName()));
  }

  public void itemStateChanged(ItemEvent e) {
    model.setValue(e.getStateChange() == ItemEvent.SELECTED);
  }

  public void update(Observable o, Object arg) {
    setState(model.value);
  }
}
