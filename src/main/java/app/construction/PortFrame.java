/*
 * An AWT frame with a null layout that stacks its components top to bottom in order of addition.
 * The single view port gets whatever height the other components leave. addComponent records each
 * component in the vector and in two index maps that the layout code reads, and replaceComponent
 * swaps an entry in place at the same index. pack and resizeTo compute a total height, set the
 * frame size, and call componentResized directly when the size did not change. componentResized
 * sizes the port, then places each component below the one before it.
 */
package app.construction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is a port for a Frame
 */
public class PortFrame extends Frame implements ComponentListener,FrameHost,PortContainer {
	
	private final static Logger LOG=Logger.getLogger("de.telnetec.controls.PortFrame");
	
	public Vector components=new Vector(5);

	public Hashtable indexByComponent=new Hashtable();

	public Hashtable componentByIndex=new Hashtable();

    public ViewPort port;
    
	public ViewPort getPort() {
		return port;
	}

	private int headerHeight;

	private Toolbar mainToolbar;
	
	/**
	 * Only the titled constructor sets the null layout and registers the frame as its own
	 * component listener.
	 */
	private PortFrame() {}

	public PortFrame(String s) {
		super(s);
		LOG.debug((Object) "portframe instantiation");  //$NON-NLS-1$
		setLayout(null);
		addComponentListener(this);
	}

	public void update(Graphics g) {
		paint(g);
	}


	public void relayout() {
		LOG.debug((Object) "call Layout");  //$NON-NLS-1$
		this.componentResized(null);
	}

	public void addItem(Displayable control) {
		addComponent((Component) control);
	}
	
	public void addComponent(Component c) {
        // Only the first ViewPort becomes the port; a later one is logged but still added as an
        // ordinary component.
        if (c instanceof ViewPort) {
            if (port==null) {
                port=(ViewPort)c;
            }
            else {
                LOG.debug((Object) ("ERROR: Adding a second port "+c+" to "+this));
            }
        }
        // A toolbar whose name ends in .maintools is kept as mainToolbar; its getName must not
        // return null here.
        if ((c instanceof Toolbar && ((Toolbar)c).getName().endsWith(".maintools"))) {
            mainToolbar=(Toolbar)c;
        }
		components.addElement(c);
		// The index equals the position in the vector, e.g. the third component gets 2.
		// componentResized looks components up in componentByIndex from 0 upward, so the indices
		// must stay dense.
		Integer i=new Integer(components.size()-1);
		indexByComponent.put(c,i);
		componentByIndex.put(i,c);
		super.add(c);
	}

	public void replaceComponent(Displayable victim, Displayable c) {
		// victim must have been added through addComponent, otherwise the map yields null and
		// unboxing throws. The same index i is also used as the AWT child position, which assumes
		// that vector order and child order agree.
		int i = ((Integer) indexByComponent.get(victim)).intValue();
		components.removeElementAt(i);
		components.insertElementAt(c, i);
		Integer ii = new Integer(i);
		indexByComponent.remove(victim);
		componentByIndex.remove(ii);
		indexByComponent.put(c, ii);
		componentByIndex.put(ii, c);
		super.remove(i);
		super.add((Component)c, i);
	}
	
	public void replaceToolbar(Toolbar tb) {
		LOG.debug((Object) "replacing tooolbar"); //$NON-NLS-1$
		Component[] cs = getComponents();
		for (int i=0; i<cs.length; i++) {
			Component c = cs[i];
			if (c instanceof Toolbar) {
				Toolbar old = (Toolbar) c;
				String oldName = old.getName();
				String newName = tb.getName();
				LOG.debug((Object) oldName.concat(" - ").concat(newName)); //$NON-NLS-1$				
				// Only a toolbar with an equal name is swapped, and after each swap the frame is
				// resized with no extra height.
				if (oldName.equals(newName)) {
					LOG.debug((Object) "found it "); //$NON-NLS-1$
					replaceComponent(old, tb);
					resizeTo((Toolbar2)tb, 0);
				}
			}
		}
	}

	public void addConstrained(String name, Displayable control) {
		add(name, (Component) control);
	}

	public void pack() {
        
		if (port==null) {
			LOG.debug((Object) ("No port in pack of " + this)); //$NON-NLS-1$
			
		}
		// Width falls back to 580 when there is no port, otherwise it is the port's preferred
		// width; the insets are added on top of it.
		int width=580;
		Insets i=this.getInsets();
		LOG.debug(i);
        if (port!=null) {
            width=port.getPreferredSize().width;
        }
        int height=computeHeight(width);
        Dimension d=this.getSize();
        
        this.setSize(width+i.left+i.right,height+i.top+i.bottom);
        
        // setSize with an unchanged size fires no resize event, so the layout is run by hand.
        if (d.equals(this.getSize())) {
			this.componentResized(null);
        }
        LOG.debug((Object) ("Size is now "+this.getSize())); //$NON-NLS-1$
	}

	public void componentResized(ComponentEvent e) {
		LOG.debug((Object) ("resize "+this)); //$NON-NLS-1$

		Dimension d = this.getSize();
		Insets i = this.getInsets();
		int width = d.width - i.left - i.right;
		d.height= d.height - i.top;
		d.height= d.height - i.bottom;
		int nonPortH=computeFixedHeight(width);

		// Port height is the inner height minus all fixed parts, e.g. 600 inner with 100 of
		// toolbars leaves 500; it goes negative if the fixed parts are taller.
		int x = d.height - nonPortH;
		if (port!=null) {
			port.setSize(width, x);
		}

		Point p = new Point(i.left, i.top);
		// Every component, the port included, is placed at the current y, and y then grows by its
		// height, so the order of addition is the top-to-bottom order.
		for (int index = 0; index < components.size(); index++) {
			Component q = (Component) componentByIndex.get(new Integer(index));
			q.setLocation(p);
			p.y += q.getSize().height;
			q.invalidate();
		}
		
		this.validate();
	}

    /**
     * Sums the heights for pack: a toolbar reports its height through computeWidth, any other
     * component its preferred height. As a side effect, each component is sized to match.
     */
    public int computeHeight(int width) {
    	int d=0;
        for (int index = 0; index < components.size(); index++) {
    		Component q = (Component) components.elementAt(index);
			Dimension k;
    		if (q instanceof Toolbar2) {
    			Toolbar2 tb2=(Toolbar2)q;
    			int dd=tb2.computeWidth(width);
    			d+=dd;
    			// A collapsed toolbar gets calculateHeight(width) as its width instead of the full
    			// width.
    			q.setSize(tb2.isCollapsed()?tb2.calculateHeight(width):width,tb2.computeWidth(width));
    			q.invalidate();
    			if (LOG.isDebugEnabled()) {
    				LOG.debug((Object) ("c = "+q));  //$NON-NLS-1$
    				LOG.debug((Object) ("d = "+dd));  //$NON-NLS-1$
    			}
    		}
    		else {
    			k=q.getPreferredSize();
    			d+=k.height;
    			k.width=width;
    			q.setSize(k);
    			q.invalidate();
    			if (LOG.isDebugEnabled()) {
    				LOG.debug((Object) ("c = "+q));  //$NON-NLS-1$
    				LOG.debug((Object) ("d = "+k));  //$NON-NLS-1$
    			}
        	}
        }
    	return d;
    }

    /**
     * Like computeHeight but leaves out the view port and gives every toolbar the full width; the
     * sum is the height the port must leave free.
     */
    public int computeFixedHeight(int width) {
    	int d=0;
        for (int index = 0; index < components.size(); index++) {
    		Component q = (Component) components.elementAt(index);
			Dimension k;
    		if (q instanceof Toolbar2) {
    			d+=((Toolbar2)q).computeWidth(width);
    			q.setSize(width,((Toolbar2)q).computeWidth(width));
    			q.invalidate();
    		}
    		else if (!(q instanceof ViewPort)) {
    			k=q.getPreferredSize();
    			d+=k.height;
    			k.width=width;
    			q.setSize(k);
    			q.invalidate();
        	}
        }
    	return d;
    }

    public void componentMoved(ComponentEvent e) {
        // no action
    }

    public void componentShown(ComponentEvent e) {
        // no action
    }

    public void componentHidden(ComponentEvent e) {
        // no action
    }

    public void fitToScreen() {
        // Fills the screen less 22 pixels of height and lays out again at once.
        this.setSize(SystemInfo.screenSize.width,SystemInfo.screenSize.height-22);   
        this.componentResized(null);
    }

	public void resizeTo(Toolbar2 tb, int k) {
		Insets i=this.getInsets();
		int width=this.getSize().width;
		// The same sum as computeHeight, except that tb's height is raised by k; e.g. a k of 30
		// makes the frame 30 pixels taller for tb.
		int height=computeHeightWith(width,tb,k);
		Dimension d=this.getSize();
        
		this.setSize(width+i.left+i.right,height+i.top+i.bottom);
        
		if (d.equals(this.getSize())) {
			this.componentResized(null);
		}
		LOG.debug((Object) ("Size is now "+this.getSize())); //$NON-NLS-1$
	}

	private int computeHeightWith(int width, Toolbar2 tb, int k) {
    	int d=0;
        for (int index = 0; index < components.size(); index++) {
    		Component q = (Component) components.elementAt(index);
			Dimension k2;
    		if (q instanceof Toolbar2) {
    			Toolbar2 tb2=(Toolbar2)q;
    			int h=tb2.computeWidth(width);
    			if (tb2==tb)
    				h+=k;
    			d+=h;
    			q.setSize(tb2.isCollapsed()?tb2.calculateHeight(width):width,h);
    			q.invalidate();
    		}
    		else {
    			k2=q.getPreferredSize();
    			d+=k2.height;
    			k2.width=width;
    			q.setSize(k2);
    			q.invalidate();
        	}
        }
    	return d;
	}

    public int getHeaderHeight() {
        return headerHeight;
    }

	public void removeMenuBar() {
		this.remove(this.getMenuBar());
	}
}
