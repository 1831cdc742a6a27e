/*
 * Locus view for a line on a hyperbolic port; it records whether the view's polar mode differs
 * from the line's, and it limits iterations by the disk scale.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

public class HyperbolicHandle extends LocusGraphic {
    public HyperbolicHandle(PGElement element, ViewPort canvas) {
        super(element, canvas);
        polarMismatch = canvas.isPolar() != ((Line) element).polarMode;
    }

    /**
     * Iterations grow with the square of the disk scale: a scale of 10 gives (int)(100 * 0.3) =
     * 30.
     */
    public int getMaxIterations() {
        double r = ((HyperbolicPort) canvas).disk.scale;
        return (int) (r * r * 0.3);
    }
}
