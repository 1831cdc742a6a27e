package de.telnetec.actions;

import app.construction.ActionItem;
import app.construction.AttributeInfo;
import app.construction.ObjectInspector;
import app.construction.ViewPort;

import java.util.Vector;

/**
 * The "Inspect" entry of an element's popup menu (ElementView.createPopupMenu): shows the
 * program's inspector on the selected elements and on their document. The inspector's widgets
 * are shared by all panels (InspectorPanel keeps them static), so there is one inspector, which
 * turns to whatever was asked for last.
 */
public class Inspect extends ActionItem {

    /** The inspector, made at the first use. */
    public static ObjectInspector inspector;

    /** The objects the inspector shows now. */
    private static Vector shown = new Vector();

    public void execute(ViewPort port, boolean batch) {
        if (inspector == null) {
            inspector = new ObjectInspector();
        }
        for (int i = 0; i < shown.size(); i++) {
            inspector.uninspect((AttributeInfo) shown.elementAt(i));
        }
        shown.removeAllElements();
        inspector.document = host;
        shown.addElement(host);
        for (int i = 0; i < host.construction.selection.size(); i++) {
            shown.addElement(host.construction.selection.get(i));
        }
        for (int i = 0; i < shown.size(); i++) {
            inspector.inspect((AttributeInfo) shown.elementAt(i));
        }
        inspector.rebuild();
        inspector.open();
    }
}
