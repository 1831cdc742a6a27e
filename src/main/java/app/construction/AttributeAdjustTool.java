/*
 * A mouse mode that drags the selected elements as the pointer moves and, each time, adds a fixed
 * step to one integer user attribute. Subclasses name that attribute through getAttributeName.
 * setArgument sets the step from a string, so "3" makes each move add 3. With exactly one element
 * selected, the attribute is changed on that element if it has the attribute, otherwise on the
 * element whose label its "dep" attribute holds.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public abstract class AttributeAdjustTool extends AbstractMode {
    /**
     * Amount added on each mouse move; setArgument replaces it.
     */
    public int step = 1;

    public void mouseMoved(MouseEvent event, Vec mouse2D, ViewPort view) {
        // The selection is moved on every call, whatever its size, before any attribute is
        // touched.
        view.moveElements(this.document.selection, event.getX(), event.getY());
        if (this.document.selection.size() == 1) {
            PGElement p1 = this.document.selection.get(0);
            String dependency;
            if (hasAttribute(p1, getAttributeName())) {
                adjustAttribute(p1, view);
            }
            else if ((dependency = this.document.selection.get(0).getUserAttribute("dep")) != null) {
                adjustAttribute(this.document.construction.getElementByLabel(dependency), view);
            }
        }
        this.document.getView().repaintNow();
    }

    private boolean hasAttribute(PGElement e, String name) {
        return e.getUserAttribute(name) != null;
    }

    private void adjustAttribute(PGElement e, ViewPort view) {
        String p = e.getUserAttribute(getAttributeName());
        Integer newValue;
        // Without a stored value, the start is the view's readAttribute result minus the step
        // (view "10", step 1 gives 9). With a stored "4" and step 1 the result is 5. A non-numeric
        // string makes parseInt throw NumberFormatException.
        if (p == null) {
            newValue = new Integer(Integer.parseInt(this.document.getView().readAttribute(getAttributeName())) - this.step);
        }
        else {
            newValue = new Integer(Integer.parseInt(p) + this.step);
        }

        e.setUserAttribute(getAttributeName(), newValue.toString());
        Document.notifier.requestRepaintOf(view);
    }

    public abstract String getAttributeName();

    public Class getArgumentClass() {
        // String's Class is resolved once and then kept in the static stringClass.
        return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
    }

    public void setArgument(Object argument) {
        // The argument must be a String holding an integer, otherwise a ClassCastException or
        // NumberFormatException is thrown.
        this.step = Integer.parseInt((String)argument);
    }

    public static Class stringClass;

    public String getClassName() {
        // The subclass's class name followed by the step, for example with "(2)" appended.
        return getClass().getName() + "(" + this.step + ")";
    }

    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError with the
            // same message.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
