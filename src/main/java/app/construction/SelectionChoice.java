package app.construction;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public class SelectionChoice extends Choice implements SelectableList
{
   /**
    * This vector may contain instances of {@link Handler}
    */
   private Vector items = new Vector(2);

   /**
    * Yields the item selected at the moment asString is called.
    */
   private Value selectionProvider = new Value()
   {
      public String asString()
      {
         return getSelectedItem();
      }

      /** The index of the selected item, as a choice attribute (LabelAttribute) reads it. */
      public double asDouble()
      {
         return getSelectedIndex();
      }
   };

   private boolean suppressEvents = false;

   public SelectionChoice()
   {
      this.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            // Handlers are skipped while setValue changes the selection.
            if (isSuppressing(SelectionChoice.this)) {
               return;
            }

            // Handlers are called in registration order.
            for (int j = 0; j < getItems(SelectionChoice.this).size(); j++) {
               Handler h = (Handler) getItems(SelectionChoice.this)
                  .elementAt(j);
               h.handle(getSelectionProvider(SelectionChoice.this));
            }
         }
      });
   }

   public void addListener(Handler in)
   {
      items.add(in);
   }

   /**
    * Selects the given item without notifying the handlers.
    */
   public void setValue(Object in)
   {
      // A null value leaves the selection unchanged. The flag is cleared on both paths.
      suppressEvents = true;
      if (in != null) {
         // a choice attribute (LabelAttribute) gives the index of its item
         if (in instanceof Integer) {
            in = getItem(((Integer) in).intValue());
         }
         select((String) in);
      }

      suppressEvents = false;
   }

   //synthetic access emulation methods follows
   public static boolean isSuppressing(SelectionChoice x0)
   {
      return x0.suppressEvents;
   }

   public static Vector getItems(SelectionChoice x0)
   {
      return x0.items;
   }

   public static Value getSelectionProvider(SelectionChoice x0)
   {
      return x0.selectionProvider;
   }
}
