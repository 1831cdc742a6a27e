package app.construction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InputPanel extends PanelBase
  implements ActionListener
{
  public TextInput label = Widgets.createTextField("", 15);

  public Enableable input = Widgets.createLabel("                   ");
  public boolean modified = false;
  public void actionPerformed(ActionEvent evt)
    {
      // Every action hands the whole panel to host. modified is not changed here.
      host.accept(this);
    }
  
    
}
