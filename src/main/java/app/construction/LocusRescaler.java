package app.construction;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

/**
 * Rescales the stored x, y coordinates of the locus samples
 * to the current coordinate system of the port.
 */
public class LocusRescaler
    extends LocusGraphic
{

    /**
     * Origin and scale the samples were computed in. rescaleSamples maps from these to the port's
     * current system.
     */
    public int originX;
    public int originY;

    public double scale;

    /** The frame of the base point that mode 1 of the locus shows the curve in. */
    public Frame transform = new Frame();

    /**
     * A map of the plane that only moves and stretches, kept as the three rows of its matrix,
     * which the locus reads. map makes it the translation that takes one point to another,
     * invert turns it round and scale stretches its result about the origin. The rows are
     * changed in place.
     */
    public static final class Frame {
        public Vec row0 = new Vec(1, 0, 0);
        public Vec row1 = new Vec(0, 1, 0);
        public Vec row2 = new Vec(0, 0, 1);

        public Frame map(Vec from, Vec to) {
            double dx = to.xr / to.zr - from.xr / from.zr;
            double dy = to.yr / to.zr - from.yr / from.zr;
            row0.assign(1, 0, dx);
            row1.assign(0, 1, dy);
            row2.assign(0, 0, 1);
            return this;
        }

        /** The inverse of a map x' = a·x + c, y' = a·y + d. */
        public Frame invert() {
            double a = row0.xr;
            row0.assign(1 / a, 0, -row0.zr / a);
            row1.assign(0, 1 / a, -row1.zr / a);
            return this;
        }

        public Frame scale(double f) {
            row0.scale(f);
            row1.scale(f);
            return this;
        }
    }

    public LocusRescaler(
        PGElement element, 
        ViewPort port) 
    {
        super(element, port);
        originX = ((EuclideanPort)port).coordinateSystem.origin.x;
        originY = ((EuclideanPort)port).coordinateSystem.origin.y;
        scale = ((EuclideanPort)port).coordinateSystem.scale;
        polarMismatch =
            (port.isPolar() != ((Line)element).polarMode);
    }
    
    /**
     * Overwrites the stored origin and scale. Rescale the samples before this, since
     * rescaleSamples reads these fields as the old system.
     */
    public void refresh()
    {
        super.refresh();
        originX = ((EuclideanPort)canvas).coordinateSystem.origin.x;
        originY = ((EuclideanPort)canvas).coordinateSystem.origin.y;
        scale = ((EuclideanPort)canvas).coordinateSystem.scale;
    }
    
    /**
     * new = (old - oldOrigin) / oldScale * newScale + newOrigin. Example: x 150, old origin 100,
     * scale 50, new origin 200, scale 25 gives 225. Covers count+1 samples, at most 999.
     */
    public void rescaleSamples()
    {
        EuclideanPort port = (EuclideanPort)this.canvas;
        for(int i=0; i< pointCount+1 &&i<999; i++) {
            xCoords[i] = (xCoords[i]-originX)
                /scale*port.coordinateSystem.scale
                +port.coordinateSystem.origin.x;
            yCoords[i] = (yCoords[i]-originY)
                /scale*port.coordinateSystem.scale
                +port.coordinateSystem.origin.y;
        }
    }
    
    public void updateLocus()
    {
        Locus locus = (Locus)element.construction;
        switch (locus.mode) {
            // Only mode 1 updates the transform, using the port scale divided by 10. Other modes
            // are left unchanged.
            case 1:
                
                // calculate new transformation
                transform.map(Vec.ORIGIN,locus.basePoint.coordinates).invert();
                transform.scale(
                    ((EuclideanPort)canvas)
                        .coordinateSystem.scale/10.0);
                
                // reassign vector values
                locus.transformRow0 = transform.row0;
                locus.transformRow1 = transform.row1;
                locus.transformRow2 = transform.row2;
                
                break;
            default:
                break;
        }
    }

    // overriding
    public void buildShape()
    {
        // refresh the transformation only
        // if there is no polar mismatch
        if(!polarMismatch) 
            updateLocus();

        // do the updating
        super.buildShape();
    }
}
