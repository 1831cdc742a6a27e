/*
 * Wraps a Swing checkbox so that registered handlers hear only changes not made through
 * setChecked. Each constructor adds a single item listener that calls every handler with one
 * shared value whose asBoolean reads the live selection. setChecked, and setValue through it,
 * raise a flag around setSelected so that this listener returns early.
 */
package app.construction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;

/**
 * A checkbox with listener mechanism, intended for options elements. <p> Listeners are only
 * notified of changes that are not made through {@link #setChecked(boolean)}.
 */ 
public class OptionCheckBox extends JCheckBox implements ViewComponent {
    private ArrayList listeners = new ArrayList(2);
	/**
	 * Handlers get this same object on every call; it reads the selection when asked, not a copy
	 * taken at the time of the change.
	 */
	private Value selectionSupplier = new Value() {
		public boolean asBoolean() {
			return isChecked();
		}
	}
	;

	/**
	 * true while the selection is set programmatically; suppresses notification.
	 */
 	private boolean updating = false;
    
    public OptionCheckBox( String caption) {
        super( caption);
    	initListeners();
    }
    
    public OptionCheckBox() {
        initListeners();
    }
    
    public boolean isChecked() {
    	return isSelected();
    }
    
    public void setChecked( boolean isChecked) {
       	// Swing fires the item event inside setSelected, so the listener sees this flag still set
       	// and skips the handlers.
       	updating = true;
    	setSelected( isChecked);
    	updating = false;
    }
    
   	public void addListener( Handler listener) {
    	listeners.add( listener);
    }
   	
	public void setValue( Object value) {
		// Null counts as unchecked; any other value must be a Boolean or the cast throws.
		if (value == null) {
			setChecked( false);
		} else {
			setChecked(((Boolean) value).booleanValue());
		}
	}
	
	private void initListeners() {
        setFont(Fonts.defaultFont);
        
        addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent e) {
            	if (OptionCheckBox.isUpdating(OptionCheckBox.this)) return;
                for( Iterator i = (OptionCheckBox.getListeners(OptionCheckBox.this)).iterator(); i.hasNext();)
                	((Handler) i.next()).handle( OptionCheckBox.getSupplier(OptionCheckBox.this));
            }
        });
	}

	public static boolean isUpdating(OptionCheckBox a) {
		return a.updating;
	}

	public static ArrayList getListeners(OptionCheckBox a) {
		return a.listeners;
	}

	public static Value getSupplier(OptionCheckBox a) {
		return a.selectionSupplier;
	}
}
