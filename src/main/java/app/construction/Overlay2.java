package app.construction;

import java.awt.Point;

/**
 * Something shown on top of a port, outside the construction, such as the pseudo code or the
 * queue of a graph algorithm. The port asks it for a view (its component, mouse listeners and
 * attributes) and places that view at getPosition, measured from the corner that getPriority
 * names: 0 top left, 1 bottom left, 2 top right, 3 bottom right.
 */
public interface Overlay2 {

    MouseInteractive createView();

    Point getPosition();

    int getPriority();
}
