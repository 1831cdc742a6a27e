/*
 * Opens a context menu for the view. showPopupMenu collects the elements under the cursor: several
 * hits give a menu with each hit's submenu, one hit gives that element's own menu, and none gives
 * the viewport's menu. The menu opens on the platform popup trigger at press or release; a plain
 * release without a shown menu also opens it and sets clickPending, so the next press opens one as
 * well. clearHandler resets both flags.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.Settings;
import app.construction.ElementList;
import app.construction.FrameUtil;
import app.construction.Localizer;
import app.construction.AbstractMode;

import de.telnetec.math.Vec;

import java.awt.EventQueue;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;

/** 
 * the generic handler for popup menus. First it asks for an existing object, otherwise
 * it asks the view for its menu. 
*/

public class PopupMenuMode extends AbstractMode
{
    /**
     * popupShown stops a plain release from opening a second menu; clickPending makes later
     * presses open the menu regardless of the trigger.
     */
    private boolean popupShown = false;
    private boolean clickPending = false;
    private PopupMenu lastMenu;

    @Override
    public void mousePressed(MouseEvent e, Vec c, ViewPort g)
    {
    	if(clickPending || e.isPopupTrigger()) {
    		popupShown = true;
    		showPopupMenu(e);
    	} 
    }

    @Override
    	public void mouseReleased(MouseEvent e, Vec c, ViewPort g)
        {
	    if(e.isPopupTrigger()) {  
	    	popupShown = true;
    		showPopupMenu(e);
	    } else {
	    	if(!popupShown) {
	    		clickPending = true;
	    	   	showPopupMenu(e);
	    	}
	    }
	 
    }
        
    private void showPopupMenu(MouseEvent e) {
    	 ViewPort g = (ViewPort) e.getSource();
    	    int x = e.getX();
    	    int y = e.getY();
    	    ElementList hits = new ElementList();
    	    g.addGraphics(hits, x, y);
    	    int count = hits.size();
    	    PopupMenu m;
    	    if (count > 1) {
    	        m = new PopupMenu(Localizer.getMenuText("whichObject"));
    	        for (int i = 0; i < count; i++) {
    	            PopupMenu subMenu = hits.get(i).createPopupMenu(view);
    	            if (subMenu != null) {
    	                m.add(subMenu);
    	            }
    	        }
    	    } else if (count == 1) {
    	       
    	        m = hits.get(0).createPopupMenu(view);
    	        // With that setting on, the menu's name is inserted as its first item, followed by
    	        // a separator.
    	        if (m != null && Settings.getBoolean("cinderella.showtitleonpopup")) {
    	            m.insert(m.getName(), 0);
    	            m.insertSeparator(1);
    	        }

    	    } else {
    	        m = g.createPopupMenu(view);
    	    }

    	    if (m != null) {
    	        // The previous menu is taken off its parent before the new one is added, because
    	        // an AWT PopupMenu must be added to a component before it can be shown.
    	        if (lastMenu != null && lastMenu != m && lastMenu.getParent() != null) {
    	            lastMenu.getParent().remove(lastMenu);
    	        }
    	        lastMenu = m;
    	        FrameUtil.frameOf(g).add(m);
    	       
    	        Runnable showMenu = new Runnable() {
					@Override
    	            public void run() {
    	                m.show(FrameUtil.frameOf(g), FrameUtil
    	                        .absoluteX(g, x),
    	                                 FrameUtil.absoluteY(g, y));
    	            }
    	        };

    	        // The menu is shown on the event dispatch thread, directly when already on it and
    	        // queued otherwise.
    	        if (EventQueue.isDispatchThread()) {
    	            showMenu.run();
    	        } else {
    	            EventQueue.invokeLater(showMenu);
    	        }
    	    }
    }

    @Override
    public void clearHandler() {
    	clickPending = false;
    	popupShown = false;
    }
}
