package app.construction;

import java.awt.Graphics;
import java.util.Vector;

/**
 * Class that forms a composition of graphical elements 
 * and manages the elements with a common behaviour.
 * @see Widget
 */
public class CompositeElement extends Widget {
    /**
     * Vector with {@link Widget} elements of this composition.
     */
    public Vector children = new Vector();

    /**
     * Children are painted in list order, so later children appear on top.
     */
    public void paint(Graphics g) {
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).paint(g);
        }
    }

    /**
     * We need to tell all children of this composite widget to assume 
     * the new state.
     */
    public void setState(int mode) {
        // This composite's own state is set first, then every child gets the same mode.
        state = mode;
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).setState(mode);
        }
    }

    public void setParent(ConstructionContext context) {
        parent = context;
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).setParent(context);
        }
    }

    public void refresh() {
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).refresh();
        }
    }

    /**
     * Children are asked in list order, and the first one that handles the click ends the search,
     * so later children never see it.
     */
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
