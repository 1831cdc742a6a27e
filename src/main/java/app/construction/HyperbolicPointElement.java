/*
 * View of an IFS element in a hyperbolic port. The constructor casts the port to HyperbolicPort,
 * so any other port type throws ClassCastException. It then maps each of the element's sampleCount
 * points to screen coordinates and adds them to polygon. highlightNear marks a one-pixel dot at
 * the pointer.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Point;

public class HyperbolicPointElement extends IFSView {
    public HyperbolicPort hyperbolicPort = null;

    public HyperbolicPointElement(PGElement element, ViewPort cv) {
        super(element, cv);
        ifs = (IFSElement) element;
        hyperbolicPort = (HyperbolicPort) cv;
        sampleCount = ((IFSElement) this.element).sampleCount;
        for (int i = 0; i < sampleCount; i++) {
            // point is reused for each sample, and its screen x and y are copied into the polygon.
            canvas.persistence.updatePoint(ifs.points[i], point);
            polygon.addPoint(point.x, point.y);
        }
    }

    // draws the point only inside the disk
    public void highlightNear(Color col, Point mPos) {
        int xm = mPos.x - hyperbolicPort.disk.center.x;
        int ym = mPos.y - hyperbolicPort.disk.center.y;

        // Compares squared distance from the disk centre with scale squared. With scale 100, only
        // pointers within 100 px are drawn.
        if (xm * xm + ym * ym < hyperbolicPort.disk.scale * hyperbolicPort.disk.scale) {
            graphics.drawLine(mPos.x, mPos.y, mPos.x, mPos.y);
        }
    }

}
