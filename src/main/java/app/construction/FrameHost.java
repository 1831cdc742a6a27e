/*
 * Declares what callers need from a top-level window that is itself Displayable: adding
 * displayables and AWT components, swapping menu bar and toolbar, and setting title, location,
 * packing, resizability, visibility and disposal.
 */
package app.construction;

import java.awt.Component;
import java.awt.MenuBar;
import java.awt.Rectangle;

public interface FrameHost extends Displayable {

    void addConstrained(String title, Displayable child);

    void setVisible(boolean b);

    void dispose();

    void addItem(Displayable view);

    void addComponent(Component c);

    void pack();

    void setMenuBar(MenuBar menuBar);

    void replaceToolbar(Toolbar menu);

    void setTitle(String title);

    void setLocation(int x, int y);

    void setResizable(boolean b);

    MenuBar getMenuBar();

    Rectangle getBounds();

    void removeMenuBar();

}
