/*
 * Keeps a list of child views in step with a scribble model's strokes, adding one point-cache
 * child per new stroke and then refreshing every child.
 */
package app.construction;

import java.util.Vector;

public class ChildListView extends ListViewBase {
    public Scribble model;

    public void syncFromModel() {
        // Starts at the current child count, so only strokes past it get a child; no child is
        // removed here.
        for (int idx = children.size(); idx < model.strokes.size(); idx++) {
            ArrowPointCache curve = new ArrowPointCache();
            curve.setContext(context);
            curve.setParent(parent);
            curve.points = (Vector) model.strokes.elementAt(idx);
            children.addElement(curve);
        }
        for (int idx = 0; idx < children.size(); idx++) {
            ((Widget) children.elementAt(idx)).refresh();
        }
    }
}
