/*
 * A drag tool whose three methods do nothing; applyDrag returns false for any input.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Point;

public class DefaultDragTool extends DragTool {
        public void dragTo(double x, double y, Vec v)
        {}
        public void dragToPoint(Point p, Vec normal) 
        {}
        public boolean applyDrag(Vec n, DoublePoint p)
        {
          return false;
        }
}
