package app.construction;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The element views a port shows, kept in drawing order: by the layer (plane) of their element,
 * then by their z-order (0 areas, 1 lines and curves, 2 points, 3 texts and handles). Later views
 * are painted on top and are hit first. Views whose shape is out of date are rebuilt by prepare.
 */
public class DisplayList {

    // synchronized: a construction being read adds views while the job thread sorts and paints
    private Vector views = new Vector();

    /** Views whose shape must be rebuilt before they are painted. */

    private boolean unsorted = false;

    public int width;
    public int height;

    private static final Comparator ORDER = new Comparator() {
        public int compare(Object a, Object b) {
            ElementView va = (ElementView) a;
            ElementView vb = (ElementView) b;
            int pa = planeOf(va);
            int pb = planeOf(vb);
            if (pa != pb) {
                return pa < pb ? -1 : 1;
            }
            return va.getZOrder() - vb.getZOrder();
        }
    };

    private static int planeOf(ElementView v) {
        if (v.element == null || v.element.appearance == null) {
            return 0;
        }
        return v.element.appearance.getPlane();
    }

    // contents

    public void add(ElementView v) {
        views.add(v);
        unsorted = true;
    }

    /**
     * Removes v, or the views of v's element that are of v's class (a port may pass a freshly made
     * view of the element).
     */
    public void remove(ElementView v) {
        for (int i = views.size() - 1; i >= 0; i--) {
            ElementView w = (ElementView) views.get(i);
            if (w == v || (v.element != null && w.element == v.element && w.getClass() == v.getClass())) {
                views.remove(i);
            }
        }
    }

    /**
     * Removes v and disposes its recorded drawing.
     */
    public void discard(ElementView v) {
        remove(v);
        v.snapshot.release();
    }

    public void clear() {
        while (!views.isEmpty()) {
            discard((ElementView) views.get(views.size() - 1));
        }
    }

    public int indexOf(ElementView v) {
        sort();
        return views.indexOf(v);
    }

    public int size() {
        return views.size();
    }

    /**
     * One row per view, as a text port shows them.
     */
    public int getLineCount() {
        return views.size();
    }

    // layout

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The views are to be rebuilt before they are painted next (the ports ask for it after a
     * resize); prepare rebuilds every view before each paint, so there is nothing left to mark.
     */
    public void invalidate() {
    }

    /**
     * The traces of all views start fading anew.
     */
    public void resetAll() {
        for (int i = 0; i < views.size(); i++) {
            ElementView v = (ElementView) views.get(i);
            v.fadeStep = 0;
            v.fadeFactor = 1.0;
        }
    }

    /**
     * Rebuilds all views now.
     */
    public void flush() {
        prepare();
    }

    /**
     * Rebuilds every view from its element's current place before a paint (a drag moves elements
     * without telling their views) and lets every view record its trace.
     */
    public void prepare() {
        sort();
        for (int i = 0; i < views.size(); i++) {
            ElementView v = (ElementView) views.get(i);
            v.rebuild();
            v.update();
        }
    }

    /**
     * Puts the views into drawing order again if views were added or moved between layers.
     */
    public void sort() {
        if (unsorted) {
            // a stable sort, so views of equal rank keep the order they were added in
            Collections.sort(views, ORDER);
            unsorted = false;
        }
    }

    /**
     * The views of element have moved from layer oldLayer to newLayer.
     */
    public void moveElement(PGElement element, int oldLayer, int newLayer) {
        if (oldLayer != newLayer) {
            unsorted = true;
        }
    }

    public void moveElements(ElementList list, int oldLayer, int newLayer) {
        for (int i = 0; i < list.size(); i++) {
            moveElement(list.get(i).element, oldLayer, newLayer);
        }
    }

    // painting

    private boolean shown(ElementView v) {
        return !v.hidden && !v.ghost;
    }

    /**
     * Paints the areas (z-order 0), which lie beneath everything else.
     */
    public void paintBody(Graphics2D g) {
        for (int i = 0; i < views.size(); i++) {
            ElementView v = (ElementView) views.get(i);
            if (shown(v) && v.getZOrder() <= 0) {
                v.draw(g);
            }
        }
    }

    /**
     * Paints all other views.
     */
    public void paintFront(Graphics2D g) {
        for (int i = 0; i < views.size(); i++) {
            ElementView v = (ElementView) views.get(i);
            if (shown(v) && v.getZOrder() > 0) {
                v.draw(g);
            }
        }
    }

    /**
     * The lighter form of paintFront: only the views visible at the port's level are painted.
     */
    public void paintBack(Graphics2D g) {
        for (int i = 0; i < views.size(); i++) {
            ElementView v = (ElementView) views.get(i);
            if (shown(v) && v.getZOrder() > 0 && v.isBeyondLimit()) {
                v.draw(g);
            }
        }
    }

    /**
     * Paints the texts and handles (z-order 3 and up) again, above what the port painted over
     * the elements.
     */
    public void paintLayers(Graphics2D g) {
        for (int i = 0; i < views.size(); i++) {
            ElementView v = (ElementView) views.get(i);
            if (shown(v) && v.getZOrder() >= 3) {
                v.draw(g);
            }
        }
    }

    /**
     * Paints what the views show on top of everything, such as labels.
     */
    public void paintOverlay(Graphics g) {
        for (int i = 0; i < views.size(); i++) {
            ElementView v = (ElementView) views.get(i);
            if (shown(v)) {
                v.paintOverlay(g);
            }
        }
    }

    // hit tests, topmost view first

    private boolean hits(ElementView v, int x, int y) {
        return v.enabled && !v.hidden && v.isHit(x, y);
    }

    public ElementView findTopAt(int x, int y) {
        return findFilteredAt(ElementFilter.ALL, x, y);
    }

    public ElementView findFilteredAt(ElementFilter filter, int x, int y) {
        for (int i = views.size() - 1; i >= 0; i--) {
            ElementView v = (ElementView) views.get(i);
            if (hits(v, x, y) && v.element != null && filter.accepts(v.element)) {
                return v;
            }
        }
        return null;
    }

    /**
     * The topmost view of an element of class clazz at (x, y). Unless strictly, the wider area in
     * which a flag is searched counts as a hit too.
     */
    public ElementView findInstanceAt(Class clazz, int x, int y, boolean strictly) {
        for (int i = views.size() - 1; i >= 0; i--) {
            ElementView v = (ElementView) views.get(i);
            if (v.enabled && !v.hidden && clazz.isInstance(v.element)
                    && (strictly ? v.isHit(x, y) : v.hitTestFlag(x, y, true))) {
                return v;
            }
        }
        return null;
    }

    /**
     * The topmost view at (x, y) that can be dragged: its element is movable or the view has a
     * handle there.
     */
    public ElementView findDraggableAt(int x, int y) {
        for (int i = views.size() - 1; i >= 0; i--) {
            ElementView v = (ElementView) views.get(i);
            if (!v.enabled || v.hidden) {
                continue;
            }
            if (v.containsHandle(x, y) || (v.isHit(x, y) && v.element != null && v.element.isFree())) {
                return v;
            }
        }
        return null;
    }

    /**
     * The view at (x, y) that the element docked can dock to. The current target wins over other
     * views there; the element's own views are skipped. With wide set, the wider flag area counts.
     */
    public ElementView findView(int x, int y, PGElement target, boolean wide, AbstractDockablePG docked) {
        ElementView top = null;
        for (int i = views.size() - 1; i >= 0; i--) {
            ElementView v = (ElementView) views.get(i);
            if (!v.enabled || v.hidden || v.element == null || v.element == docked) {
                continue;
            }
            if (v.hitTestFlag(x, y, wide)) {
                if (v.element == target) {
                    return v;
                }
                if (top == null) {
                    top = v;
                }
            }
        }
        return top;
    }

    /**
     * Adds the views at (x, y) that filter accepts, topmost first.
     */
    public void collectMatches(Collection result, ElementFilter filter, int x, int y) {
        for (int i = views.size() - 1; i >= 0; i--) {
            ElementView v = (ElementView) views.get(i);
            if (hits(v, x, y) && v.element != null && filter.accepts(v.element)) {
                result.add(v);
            }
        }
    }

    /**
     * Puts the elements at (x, y) into the builder of a new point, topmost first.
     */
    public void placePoint(PointBuilder builder, int x, int y) {
        for (int i = views.size() - 1; i >= 0; i--) {
            ElementView v = (ElementView) views.get(i);
            if (hits(v, x, y) && v.element != null && !builder.contains(v.element)) {
                builder.add(v.element);
            }
        }
    }
}
