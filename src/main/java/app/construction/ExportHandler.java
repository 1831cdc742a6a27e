/*
 * Callbacks for setting, refreshing and removing element labels, each given the Kernel that holds
 * them.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public interface ExportHandler
{
    public void setLabelText(Kernel manager, PGElement element, String labelText);
    public void refreshLabels(Kernel manager);
    public void removeLabel(Kernel manager, PGElement element);
}
