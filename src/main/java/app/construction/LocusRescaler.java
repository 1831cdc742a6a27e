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
    public void refreshState()
    {
        super.refreshState();
        originX = ((EuclideanPort)port).coordinateSystem.origin.x;
        originY = ((EuclideanPort)port).coordinateSystem.origin.y;
        scale = ((EuclideanPort)port).coordinateSystem.scale;
    }
    
    /**
     * new = (old - oldOrigin) / oldScale * newScale + newOrigin. Example: x 150, old origin 100,
     * scale 50, new origin 200, scale 25 gives 225. Covers count+1 samples, at most 999.
     */
    public void rescaleSamples()
    {
        EuclideanPort port = (EuclideanPort)this.port;
        for(int i=0; i< count+1 &&i<999; i++) {
            xs[i] = (xs[i]-originX)
                /scale*port.coordinateSystem.scale
                +port.coordinateSystem.origin.x;
            ys[i] = (ys[i]-originY)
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
                transform.map(Vec.REFERENCE,locus.basePoint.coordinates).invert();
                transform.scale(
                    ((EuclideanPort)port)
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
    public void updateDisplay()
    {
        // refresh the transformation only
        // if there is no polar mismatch
        if(!polarMismatch) 
            updateLocus();

        // do the updating
        super.updateDisplay();
    }
}
