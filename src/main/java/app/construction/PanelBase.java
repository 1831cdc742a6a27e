package app.construction;

import java.awt.Component;

/**
 * Plain AWT panel that takes widgets through the LayoutContainer interface. Widgets are
 * Components, so they are added as such; a subclass that overrides the Component add methods
 * (SynchronizedContainer) is used for these additions too.
 */
public class PanelBase extends java.awt.Panel implements LayoutContainer {

    public void add(PaintTarget t) {
        add((Component) t);
    }

    public void addCell(String pos, PaintTarget t) {
        add(pos, (Component) t);
    }
}
