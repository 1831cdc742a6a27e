package app.construction;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A widget made of a list of child widgets, all placed on one construction context (the view of
 * an element). A refresh first brings the children in step with the model, through
 * syncFromModel; painting and hits go to every child.
 */
public abstract class ListViewBase extends Widget {

    /** The child widgets. */
    public Vector children = new Vector();

    /** The view the widget is placed on. */
    public ConstructionContext context;

    /** Position of this widget among the widgets of its context. */
    public int index;

    public void setIndex(int i) {
        index = i;
    }

    /**
     * Adds or updates the children so that they show the current model.
     */
    public abstract void syncFromModel();

    public void refresh() {
        syncFromModel();
    }

    public void paint(Graphics g) {
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).paint(g);
        }
    }

    public boolean handleClick(int x, int y) {
        for (int i = 0; i < children.size(); i++) {
            if (((Widget) children.elementAt(i)).handleClick(x, y)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHit(int x, int y) {
        for (int i = 0; i < children.size(); i++) {
            if (((Widget) children.elementAt(i)).isHit(x, y)) {
                return true;
            }
        }
        return false;
    }
}
