/*
 * An AWT frame laid out by EasyLayout, into which components are added under the "c" constraint or
 * under a caller-given name. replaceToolbar swaps each child toolbar whose name equals the new
 * toolbar's name for the new one, at the same child index.
 */
package app.construction;

import java.awt.Component;
import java.awt.Frame;

public class CinderellaFrame extends Frame implements FrameHost {
    public static Logger log = Logger.getLogger("cinderella.AWTFrame");
    
    public CinderellaFrame(String title) {
        super(title);
        setLayout(new EasyLayout());
    }

    public void addItem(Displayable comp) {
        addComponent((Component) comp);
    }
    
    public void addComponent(Component comp) {
        add("c",comp);
    }
    
    public void addConstrained(String name, Displayable comp) {
    	add(name, (Component) comp);
    }
    
    private CinderellaFrame() {}
    
    public void removeAll() {
        super.removeAll();
    }
    
    public void replaceToolbar(Toolbar tb) {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Component c = components[i];
            if (c instanceof Toolbar) {
                Toolbar t = (Toolbar) c;
                Component replacer = (Component) tb;
                if (t.getName().equals(tb.getName())) {
                    // The local array is updated too, and the child is removed and re-added at
                    // index i, so the new toolbar keeps the old one's place in the layout.
                    components[i] = replacer;
                    remove(i);
                    add(replacer,i);
                }
            }
        }
    }

    public void removeMenuBar() {
        setMenuBar(null);
    }
}
