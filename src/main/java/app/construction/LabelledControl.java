package app.construction;

import java.awt.event.ActionListener;

/**
 * Control with a label, a tool tip, an action command and action listeners.
 */
public interface LabelledControl extends Displayable
{
   void setToolTipText(String text);

   void setActionCommand(String cmd);

   /**
    * Listeners receive the action events of this control.
    */
   void addActionListener(ActionListener listener);

   String getLabel();
}
