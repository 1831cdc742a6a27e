package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Collection;
import java.util.Iterator;

/**
 * The selected elements of a document as the modes see them. The selection itself is kept by the
 * kernel (an element's modified flag is its selection flag); this class selects and deselects
 * through it and reads the kernel's list of selected elements in selection order.
 */
public class SelectionSet {

    private Kernel kernel;

    public SelectionSet(Kernel kernel) {
        this.kernel = kernel;
    }

    public int size() {
        return kernel.getSelected().size();
    }

    public PGElement get(int index) {
        return (PGElement) kernel.getSelected().get(index);
    }

    public void setSelected(PGElement element, boolean selected) {
        kernel.selectElement(element, selected);
    }

    public void select(PGElement element) {
        kernel.selectElement(element, true);
    }

    /**
     * Selects every element of the collection.
     */
    public void selectAll(Collection elements) {
        for (Iterator i = elements.iterator(); i.hasNext();) {
            kernel.selectElement((PGElement) i.next(), true);
        }
    }

    /**
     * Selects (or deselects) every element of the store, e.g. the hits under the mouse.
     */
    public void setSelection(ElementSet elements, boolean selected) {
        for (int i = 0; i < elements.size(); i++) {
            kernel.selectElement(elements.getAt(i), selected);
        }
    }

    /**
     * Adds the store's elements to the selection; what is selected already stays, so a mode's picks
     * add up (DefineRotationLL reads both picked lines from the selection).
     */
    public void setSelectionFrom(ElementSet elements) {
        setSelection(elements, true);
    }

    /**
     * The selected elements sorted by kind, in a store of their own that the caller may change.
     */
    public ElementSet getStore() {
        ElementSet store = new ElementSet();
        for (int i = 0; i < size(); i++) {
            store.add(get(i));
        }
        return store;
    }

    /**
     * The geometry the document constructs in, which new elements are built for.
     */
    public AbstractGeometry getConstruction() {
        return kernel.getContext();
    }

    /**
     * Deselects everything.
     */
    public void reset() {
        kernel.flushSelection();
    }

    /** The same as getStore. */
    public ElementSet getElements() {
        return getStore();
    }

    /** The same as getStore. */
    public ElementSet getSelection() {
        return getStore();
    }

    /** The same as getStore: a store of the selected elements as they are now. */
    public ElementSet snapshot() {
        return getStore();
    }
}
