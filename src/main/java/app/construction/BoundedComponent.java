package app.construction;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowListener;

/**
 * A dialog window as Widgets.createDialog hands it out. Most members match java.awt.Dialog, so a
 * Dialog subclass (BufferedDialog) inherits them. Children are added with a layout constraint,
 * usually an EasyLayout string such as "c" or "*c+n".
 */
public interface BoundedComponent {

    void setTitle(String title);

    void setModal(boolean modal);

    void setResizable(boolean resizable);

    void setLayoutManager(LayoutManager manager);

    void addConstrained(String constraint, PaintTarget component);

    void addWindowListener(WindowListener listener);

    void removeWindowListener(WindowListener listener);

    void pack();

    void show();

    void setVisible(boolean visible);

    void toFront();

    void repaint();

    Container getParent();

    Dimension getSize();

    Rectangle getBounds();

    void setLocation(int x, int y);

    void setLocation(Point p);

    String getName();

    /**
     * The window itself, for code that needs it as a java.awt.Window.
     */
    Window getWindow();
}
