package app.construction;

import java.util.Collection;

/**
 * Told by the kernel whenever its selection changes: the whole selection after the change, the
 * elements that became selected and those that were deselected. The collections are reused by
 * the kernel, so a listener must not keep them.
 */
public interface SelectionListener {

    public void onSelectionChanged(Collection selected, Collection added, Collection removed);
}
