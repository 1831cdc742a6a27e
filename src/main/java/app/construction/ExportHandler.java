package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * Label operations on construction elements, each taking the manager.
 */
public interface ExportHandler
{
    public void setLabelText(ConstructionManager manager, PGElement element, String labelText);
    public void refreshLabels(ConstructionManager manager);
    public void removeLabel(ConstructionManager manager, PGElement element);
}
