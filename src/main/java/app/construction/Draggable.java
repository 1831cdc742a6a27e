/*
 * Declares what a draggable piece offers: start, end and handle points, a movability check, a hit
 * test, moving between two positions and painting its handle.
 */
package app.construction;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public interface Draggable {

  Vec getStart();

  Vec getEnd();

  Vec getHandle();

  boolean isMovable();

  boolean hitTest(Vec clickPos, Complex viewportSize, Vec displayCoordinates);

  void moveTo(Vec from, Vec to, Vec displayCoordinates);

  void paintHandle(Matrix3 state, Vec displayCoordinates);
}
