/*
 * Gives each of its three ExportHandler methods an empty body, so label set, refresh and remove
 * calls have no effect.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

/**
 *
 * An ExportHandler whose notifications do nothing.
 *
 */
public class EventNotifier implements ExportHandler {
    
    public void setLabelText(Kernel kernel, PGElement element, String text) {
    }
    public void refreshLabels(Kernel kernel) {
    }
    public void removeLabel(Kernel kernel, PGElement element) {
    }
    
}
