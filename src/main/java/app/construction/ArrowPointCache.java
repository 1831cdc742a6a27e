/*
 * Precomputes per-point shift arrays for an arrow from its sample points. recompute reallocates
 * every array when the number of points changes. It then refills shiftX and shiftY for arrow
 * styles 3, 4 and 5 whenever the arrays are new or pointSize/15 differs from lastZoom. Styles
 * other than these leave the arrays untouched.
 */
package app.construction;

import de.telnetec.ports.EuclideanPort;

import java.util.Vector;

public class ArrowPointCache extends ShapeCache {
    /**
     * Holds DoublePoint entries. Its size sets the length of every array.
     */
    public Vector points;
    private boolean valid = false;
    public double lastZoom = 0;

    public void recompute() {
        // The port's coordinate scale, used only by style 4.
        double zoom = ((EuclideanPort) arrow.getCanvas()).coordinateSystem.scale;

        sampleCount = points.size();
        valid = true;

        // A changed count reallocates all six arrays and clears valid, which forces the recompute
        // below.
        if (cachedCount != sampleCount) {
            cachedCount = sampleCount;
            arrayLength = cachedCount;
            shiftX = new double[arrayLength];
            shiftY = new double[arrayLength];
            scaleX = new double[arrayLength];
            scaleY = new double[arrayLength];
            indexA = new int[arrayLength];
            indexB = new int[arrayLength];
            valid = false;
        }

        Attribute attr = this.arrow.getStyle();
        // pointSize divided by 15. For example, pointSize 15 gives 1.0 and 30 gives 2.0.
        double newZoom = attr.pointSize / 15.0;

        if (!valid || newZoom != lastZoom) { // recompute

            if (getArrowStyle() == 3) {

                double zoomAmount = attr.pointSize / 15.0;

                // The last point is the reference axis. Each point's projection on it, divided by
                // the axis length squared, is subtracted from 1 into shiftX. Its perpendicular
                // part, scaled by zoomAmount, goes into shiftY. With last (2,0) and point (1,1),
                // nlen is 4, shiftX is 0.5 and shiftY is 0.5·zoomAmount. A last point at the
                // origin makes nlen zero.
                double lx = ((DoublePoint) points.lastElement()).getX();
                double ly = ((DoublePoint) points.lastElement()).getY();
                double nlen = lx * lx + ly * ly;
                for (int i = 0; i < arrayLength; i++) {
                    double x = ((DoublePoint) points.elementAt(i)).getX();
                    double y = ((DoublePoint) points.elementAt(i)).getY();
                    shiftX[i] = 1 - (x * lx + y * ly) / nlen;
                    shiftY[i] = (-x * ly + y * lx) / nlen * zoomAmount;
                    // Literal rendering replaces shiftY with the perpendicular distance divided by
                    // the axis length, times 2·pointSize. For the example above this gives
                    // 2·pointSize.
                    if (this.arrow.isLiteralRendering())
                        shiftY[i] = (-x * ly + y * lx) / Math.sqrt(nlen) * 2. * attr.pointSize;
                }

            }

            if (getArrowStyle() == 4) {

                for (int i = 0; i < arrayLength; i++) {
                    // Style 4 scales the raw coordinates by the port's zoom.
                    shiftX[i] = ((DoublePoint) points.elementAt(i)).getX() * zoom;
                    shiftY[i] = ((DoublePoint) points.elementAt(i)).getY() * zoom;
                }
            }

            if (getArrowStyle() == 5) {
                double zoomAmount = attr.pointSize / 15.0;
                for (int i = 0; i < arrayLength; i++) {
                    shiftX[i] = ((DoublePoint) points.elementAt(i)).getX();
                    // Style 5 maps x to 1 - z + z·x and copies y unchanged. With z=2 and x=0.25 it
                    // gives -0.5.
                    shiftX[i] = 1 - zoomAmount + zoomAmount * shiftX[i];
                    shiftY[i] = ((DoublePoint) points.elementAt(i)).getY();
                }
            }

        }

    }


}
