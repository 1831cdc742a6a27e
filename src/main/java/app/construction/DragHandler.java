package app.construction;

import java.awt.Dimension;
import java.net.URL;

/**
 * Where a view loads its settings from: the parameters, code base and size of an applet tag
 * (AppletContainer) or of a running applet (AppletEnvironment).
 */
public interface DragHandler {

    /** The value of the named parameter, or null when it is not given. */
    String getValue(String name);

    /** The base against which relative file names are resolved. */
    URL getBase();

    /** The size the view is given. */
    Dimension getDimension();
}
