/*
 * Receives a list of values, a list of names and a title.
 */
package app.construction;

import java.util.ArrayList;

public interface ValueReceiver {
	public void setValues(ArrayList _values);
	public void setNames(ArrayList _names);
	public void setTitle(String _title);
}
