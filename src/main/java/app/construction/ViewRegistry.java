/*
 * Keeps a construction's open views and passes each request to all of them: adding, removing and
 * moving elements, repainting and rebuilding, cursors and window titles. It also keeps a list of
 * overlays that every view carries, adding them to views registered later and removing them from
 * views taken out. Several names differ from the view call they make; selectElement removes the
 * element and relayoutViews clears the elements, so the loop body says what happens.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Vector;

public class ViewRegistry {
    /**
     * Holds ViewPort objects; setCursorFor also casts them to Component, so every view must be
     * both.
     */
    private Vector views = new Vector();
    /**
     * Overlays without duplicates, since addListener checks before it adds.
     */
    private ArrayList listeners = new ArrayList(10);

    public int getViewCount() {
        return views.size();
    }

    public ViewPort getView(int idx) {
        return (ViewPort) views.elementAt(idx);
    }

    /**
     * A view registered later still gets every overlay registered before it.
     */
    public void addView(ViewPort canvas) {
        views.addElement(canvas);
        for (int i = 0; i < listeners.size(); i++) {
            canvas.addOverlay((Overlay2) listeners.get(i));
        }
    }

    public void removeView(ViewPort canvas) {
        views.removeElement(canvas);
        for (int i = 0; i < listeners.size(); i++) {
            canvas.removeOverlay((Overlay2) listeners.get(i));
        }
    }

    /**
     * A null class sets the cursor on every view; otherwise only on views that are instances of
     * it.
     */
    public void setCursorFor(int type, Class cls) {
        for (int idx = 0; idx < views.size(); idx++) {
            Component c = (Component) views.elementAt(idx);
            if (cls == null || cls.isInstance(c))
                c.setCursor(Cursor.getPredefinedCursor(type));
        }
    }

    /**
     * The cursor goes on each view's frame rather than the view itself, and views without a frame
     * are skipped; the toolkit sync flushes it at once.
     */
    private void applyCursor(Cursor cur) {
        for (int idx = 0; idx < views.size(); idx++) {
            Frame w = getView(idx).getFrame();
            if (w != null) {
                w.setCursor(cur);
                w.getToolkit().sync();
            }
        }
    }

    public void resetCursor() {
        // Type 0 is Cursor.DEFAULT_CURSOR.
        applyCursor(Cursor.getPredefinedCursor(0));
    }

    public void refreshElement(PGElement element, Document document) {
        for (int idx = 0; idx < views.size(); idx++) {
            ViewPort canvas = getView(idx);
            canvas.addElement(element);
            canvas.addDockButton(element, document);
        }
    }

    /**
     * Adds the element to every view, without a dock button (refreshElement adds both).
     */
    public void add(PGElement element) {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).addElement(element);
        }
    }

    /**
     * Despite its name, this removes the element from every view.
     */
    public void selectElement(PGElement element) {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).removeElement(element);
        }
    }

    public void updateViews() {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).repaintNow();
        }
    }

    public void repaintViews() {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).updateElements();
        }
    }

    public void relayoutViews() {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).clearElements();
        }
    }

    public void revalidateViews() {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).refreshElements();
        }
    }

    /**
     * The label flag is cleared only after every view has removed the element from display.
     */
    public void deselectElement(PGElement element) {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).removeFromDisplay(element);
        }
        element.hasLabel = false;
    }

    public void finishViews() {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).displayList.flush();
        }
    }

    public void refreshHighlight() {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).clearAll();
        }
    }

    public void adjustPorts() {
        for (int idx = 0; idx < views.size(); idx++) {
            ViewPort c = getView(idx);
            if (c instanceof EuclideanPort) {
                ((EuclideanPort) c).updateCorners();
            }
        }
    }

    /**
     * Each view drops its overlays and takes the document as its cursor handler; the registry's
     * overlay list is kept as it is.
     */
    public void reloadState(Document document) {
        for (int i = 0; i < views.size(); i++) {
            getView(i).clearOverlays();
            getView(i).setCursorHandler(document);
        }
    }

    public void moveElement(PGElement element, int dx, int dy) {
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).moveElement(element, dx, dy);
        }
    }

    public void setTitleFor(String defaultTitle) {
        for (int idx = 0; idx < views.size(); idx++) {
            ViewPort canvas = (ViewPort) views.elementAt(idx);
            // Each frame's title comes from its own view, given the default title and the registry
            // entry for the view's container.
            canvas.getFrame().setTitle(canvas.getTitle(defaultTitle, Registry.getInstance().lookup(canvas.getContainer())));
        }
    }

    public void addListener(Overlay2 listener) {
        // Adding the same overlay twice is ignored.
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).addOverlay(listener);
        }
    }

    /**
     * Every view is asked to remove the overlay even if it was not in the list.
     */
    public void removeListener(Overlay2 listener) {
        listeners.remove(listener);
        for (int idx = 0; idx < views.size(); idx++) {
            getView(idx).removeOverlay(listener);
        }
    }

    // The redraw steps under the names an animation uses (Document.refresher).

    /** The views are rebuilt before they are painted next (revalidateViews). */
    public void invalidate() {
        revalidateViews();
    }

    /** The views are painted now (updateViews). */
    public void commit() {
        updateViews();
    }

    /** The views are painted now, as an animation pausing at a boundary shows that frame. */
    public void pulse() {
        updateViews();
    }

    /** The cursor the views show the guides of an animation with (see ToolBox). */
    public final GuideCursor cursor = new GuideCursor();
}
