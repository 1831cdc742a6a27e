package app.construction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InputPanel extends PanelBase
  implements ActionListener
{
  public TextInput label = Widgets.createTextField("", 15);

  public Enableable input = Widgets.createLabel("                   ");
  public boolean modified = false;

  /** Takes the text typed into an InputPanel: it is handed the panel on each action. */
  public interface Host {
    void accept(InputPanel panel);
  }

  /** Gets the panel on each action; set before the panel is shown. */
  public Host host;

  public void actionPerformed(ActionEvent evt)
    {
      // Every action hands the whole panel to host. modified is not changed here.
      host.accept(this);
    }
  
    
}
