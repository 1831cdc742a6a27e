package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Point;
import java.util.Arrays;

/**
 * Builds the point that a click of an add mode stands for (SingleAdd, MultiAdd and its
 * subclasses). Its one output is a preview point that follows setPoint: the elements under that
 * position in the view (those the template accepts) are collected in a PointBuilder, and the
 * preview snaps to what they give
 * (PointBuilder.evaluate). When an existing point lies there the builder is complete and that
 * point is used; otherwise createElement builds the new point with PointBuilder.createPoint.
 */
public class ElementBuilder extends AbstractAlgorithm {

    private Point2 point;
    private ViewPort viewPort;
    private Document document;
    /** The elements under the position, sorted by kind. */
    private PointBuilder hits;
    private Vec position = new Vec();
    private Point screen = new Point();
    /** Which elements under the position the builder may build on; null takes all. */
    private ElementFilter template;

    /**
     * Creates the preview point at the present position.
     */
    public PGElement[] createElements() {
        point = new Point2();
        point.construction = this;
        point.coordinates.assign(position);
        outputs = new PGElement[] { point };
        return outputs;
    }

    /**
     * Restricts the elements the point may be built on, e.g. to those an algorithm takes.
     */
    public void setTemplate(ElementFilter template) {
        this.template = template;
    }

    public void setViewPort(ViewPort viewPort) {
        this.viewPort = viewPort;
    }

    /**
     * The document the point is built for; its hit buffer starts empty, and the preview point
     * takes the document's point style (a mode may hide it, as SemiMultiAdd does).
     */
    public void setView(Document document) {
        this.document = document;
        hits = new PointBuilder(document);
        if (point != null) {
            point.appearance = document.defaults.styleFor(point);
        }
    }

    /**
     * Moves the builder to a position in world coordinates, looks up what lies there and moves the
     * preview point.
     */
    public void setPoint(Vec v) {
        position.assign(v);
        locate();
        recompute();
    }

    /**
     * Collects the elements at the screen place of the position, leaving out the preview point
     * and what the template does not accept.
     */
    private void locate() {
        if (viewPort == null || hits == null) {
            return;
        }
        hits.clearAll();
        viewPort.persistence.updatePoint(position, screen);
        viewPort.addGraphics(hits, screen.x, screen.y);
        if (point != null) {
            hits.remove(point);
        }
        if (template != null) {
            PGElement[] found = hits.toArray();
            for (int i = 0; i < found.length; i++) {
                if (!template.accepts(found[i])) {
                    hits.remove(found[i]);
                }
            }
        }
    }

    /**
     * Puts the preview point where the point built from the present hits would lie.
     */
    public void recompute() {
        if (point == null) {
            return;
        }
        point.coordinates.assign(position);
        if (hits != null) {
            PointBuilder.evaluate(Arrays.asList(hits.toArray()), position, point.coordinates);
        }
    }

    /**
     * Looks up the elements at the present position and returns the existing point there, or null.
     */
    public Point2 build() {
        removePreview();
        locate();
        recompute();
        return getExistingElement();
    }

    /**
     * True when an existing point lies at the position, so nothing new needs to be built.
     */
    public boolean isComplete() {
        return hits != null && hits.countSlot0() > 0;
    }

    public Point2 getExistingElement() {
        return isComplete() ? hits.getSlot0(0) : null;
    }

    /**
     * Adds an element the new point is to be built on, as if it lay under the position.
     */
    public void addExisting(PGElement element) {
        hits.add(element);
    }

    /**
     * Builds the new point from the collected elements: an intersection, a point on an element
     * or a free point at the position.
     */
    public PGElement createElement(AbstractGeometry transforms) {
        removePreview();
        hits.getWorkVec().assign(position);
        return hits.createPoint(transforms);
    }

    /**
     * Takes the preview point out of the document where a mode put it there to be seen while it
     * is dragged (SingleAdd), so that the point used in its place is not taken for a copy of it.
     */
    private void removePreview() {
        if (document != null && point != null && document.construction.elements.contains(point)) {
            document.removeElement(point);
        }
    }

    public String toString() {
        return "ElementBuilder" + position;
    }
}
