package app.construction;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fills the popup menu of a port from the port's toolbar functions: each function adds its item
 * to the submenu of its group, and the submenus follow in the order in which their groups first
 * occur. Items of no group ("none") go straight into the popup.
 */
public final class PopupBuilder {

    private PopupBuilder() {
    }

    /**
     * items may be null, when the port has no toolbar; the menu then only gets its title.
     */
    public static void populate(PopupMenu menu, ControlFunction[] items, String title, ViewPort port) {
        if (title != null) {
            menu.setLabel(title);
        }
        if (items == null) {
            return;
        }
        Hashtable groups = new Hashtable();
        Vector order = new Vector();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                continue;
            }
            items[i].addToMenu(groups, port);
            for (Enumeration e = groups.keys(); e.hasMoreElements(); ) {
                Object key = e.nextElement();
                if (!order.contains(key)) {
                    order.addElement(key);
                }
            }
        }
        for (int i = 0; i < order.size(); i++) {
            Menu group = (Menu) groups.get(order.elementAt(i));
            if ("none".equals(order.elementAt(i))) {
                while (group.getItemCount() > 0) {
                    MenuItem item = group.getItem(0);
                    group.remove(0);
                    menu.add(item);
                }
            } else {
                menu.add(group);
            }
        }
    }
}
