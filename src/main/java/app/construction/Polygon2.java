package app.construction;

import java.util.Vector;

/**
 * A polygon: the Point2 corners in pointList, in their order along the boundary. The polygon
 * algorithms fill the list; views fill the area they enclose.
 */
public class Polygon2 extends CustomElement {

    public Vector pointList = new Vector();

    public ElementView createRenderer(ElementVisitor visitor) {
        return visitor.createRenderer(this);
    }
}
