/*
 * An AWT checkbox that reports its state to registered handlers through one shared Value. setValue
 * drives it from a model, mapping null to unchecked with isNull true. A user toggle fires the item
 * listener, which hands that Value to each handler in the order the handlers were added.
 */
package app.construction;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

public class ListeningCheckbox extends Checkbox implements ViewComponent
{
    private ArrayList listeners;
    private boolean nullValue;
    private Value stateAccessor;

    public ListeningCheckbox(String label)
    {
        super(label);
        listeners = new ArrayList(2);
        // Reads the live checkbox state on every call, so a handler sees the current value and not
        // a snapshot.
        stateAccessor = new Value()
        {
            public boolean asBoolean()
            {
                return getState();
            }

            public boolean isNull()
            {
                return nullValue;
            }
        };

        initListeners();
    }

    private void initListeners()
    {
        // Both constructors call this only after creating listeners and stateAccessor, which the
        // item listener relies on.
        setFont(Fonts.defaultFont);

        addItemListener(
            new ItemListener()
            {

                public void itemStateChanged(ItemEvent e)
                {
                    Iterator it = listeners.iterator();
                    while (it.hasNext())
                    {
                        Handler obs = (Handler) it.next();
                        obs.handle(stateAccessor);
                    }
                }
            });
    }

    public ListeningCheckbox()
    {
        super();
        listeners = new ArrayList(2);
        stateAccessor = new Value()
        {
            public boolean asBoolean()
            {
                return getState();
            }

            public boolean isNull()
            {
                return nullValue;
            }
        };
        initListeners();
    }

    public void addListener(Handler handler)
    {
        listeners.add(handler);
    }

    public void setValue(Object obj)
    {
        nullValue = obj == null;
        // The null flag stays set until a non-null value arrives, even if the user toggles the box
        // in between; a non-Boolean object fails the cast.
        if (nullValue)
            setState(false);
        else
            setState((Boolean) obj);
    }

}
