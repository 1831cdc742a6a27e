/*
 * Implements a toolbar panel that lays out items left to right in a flow and folds to a thin grip
 * strip on a double click. Collapsing moves the children into hiddenComponents and removes them;
 * expanding adds them back in order and clears the array. Each change is stored in Settings under
 * the name plus ".collapsed", which the constructor reads back, and then the parent PortFrame is
 * resized, step by step on a thread when animateddialog is on.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A panel with the functionality of collapsing to a single rule by a double
 * click. <b>Do not set</b> a layout manager on this panel; add items with
 * {@link #addToolItem(Displayable)}.
 */
public class Toolbar2 extends BasePanel implements MouseListener, Toolbar {
    public final static Logger log = Logger.getLogger("cinderella.toolkit.toolbar");
    private boolean collapsed = false;
    private boolean collapsible = true;
    public Dimension preferredSize;
    public String name;
    private Component[] hiddenComponents;

    public Toolbar2(String name) {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        setBackground(Color.lightGray);
        addMouseListener(this);
        // name must be set before setCollapsed, which builds the settings key from it; there is no
        // parent yet, so no resize runs.
        this.name = name;
        setCollapsed(Settings.getBoolean(name.concat(".collapsed")));
    }

    public void addBreak() {
        add((PaintTarget) new SeparatorLine());
    }

    public void addSeparator() {
        add((PaintTarget) new HandleComponent());
    }

    /**
     * Add item to a toolbar
     */
    public void add(PaintTarget item) {
        if (item != null)
           super.add((Component) item);
    }

    // --- mouseListener api ---
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void setLayout2(LayoutManager mgr) {
        throw new IllegalAccessError("cannot set layout on Toolbar");
    }

    public void add2(String name, Displayable comp) {
        add(comp);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && collapsible) {
            setCollapsed(!collapsed);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public String getName() {
        return name;
    }

    public synchronized void setCollapsed(boolean yes) {
        // The width is measured before the state changes, so the animation knows where it starts.
        int old = computeWidth(getSize().width);
        if (collapsed != yes) {
            Settings.setBoolean(name.concat(".collapsed"), yes);
            collapsed = yes;
            if (collapsed)
             {
                // getComponents returns a separate array, so the children survive removeAll and
                // can be re-added later.
                hiddenComponents = getComponents();
                removeAll();
            }
             else
             {
                for (int i = 0; i < hiddenComponents.length; i++)
                    add(hiddenComponents[i]);
                hiddenComponents = null;
            }
            int new_ = computeWidth(getSize().width);
            final PortFrame parent = (PortFrame) getParent();
            final Toolbar2 self = this;
            final int width_new = new_;
            final int width_old = old;
            if (parent != null)
                if (Settings.getBoolean("cinderella"+".animateddialog")) {
                    // animate the resize of the parent step by step
                    new Thread(new Runnable() {
                        public void run() {

                            int numberOfSteps = 10;
                            // directionMod is 1 when the toolbar grows and -1 when it shrinks.
                            int directionMod = (width_old - width_new) < 0 ? 1 : -1;
                            // Steps start at 10 and advance by 20 while they stay below the width
                            // change. For old 100 and new 40 the difference is 60, so resizeTo
                            // gets 50, 30 and 10, with 20 ms between steps.
                            for (int step = numberOfSteps;
                                 step < Math.abs(width_old - width_new);
                                 step += (numberOfSteps * 2)) {
                                log.debug("Step "+step);
                                int currentWidth = 0;
                                currentWidth = (width_old - width_new) + step
                                        * directionMod;
                                parent.resizeTo(self, currentWidth);
                                parent.repaint();
                                try{
                                    Thread.sleep(20);
                                } catch (InterruptedException e)
                                {
                                }
                            }
                            parent.pack();
                        }
                    }).start();
                } else {
                    parent.pack();
                }
        }
    }

    public int computeWidth(int containerWidth) {
        int width = calculateHeight(containerWidth);
        if (collapsed) {
            // A collapsed bar takes a fixed 7 pixels, whatever its items.
            width = 7;
        }
        if (SystemInfo.macOsX)
            width = ((width + 3) / 4) * 4;
        return width;

    }

    public int getComponentCount() {
        return getComponents().length;
    }

    /**
     * Visually flip containment by size
     * 
     * @return height for a specified width
     */
    public synchronized int calculateHeight(int width) {
        int h = 0;
        int rowheight = 0;
        int vgap = ((FlowLayout) getLayout()).getVgap();
        int hgap = ((FlowLayout) getLayout()).getHgap();
        Insets i = getInsets();
        int rowwidth = i.left + i.right + hgap;
        // When the bar is expanded, hiddenComponents briefly points at the live children and is
        // reset to null afterwards, so setCollapsed still sees an expanded bar. When it is
        // collapsed, the stored children are measured.
        boolean removeAgain = hiddenComponents == null;
        if (removeAgain)
            hiddenComponents = getComponents();
        for (int j = 0; j < hiddenComponents.length; j++) {
            Dimension d = hiddenComponents[j].getPreferredSize();
            // An item that would pass the width starts a new row. With insets 3, gaps 2, width 70
            // and three items 30 by 20, the rows hold two items and then one, giving 22 plus
            // 20+3+3+4, which is 52.
            if (rowwidth + d.width > width) {
                rowwidth = i.left + i.right + hgap;
                h = h + rowheight + vgap;
                rowheight = 0;
            }
            rowwidth += d.width + hgap;
            rowheight = Math.max(rowheight, d.height);
        }
        if (hiddenComponents.length != 0)
            h += rowheight + i.top + i.bottom + 2 * vgap;
        if (removeAgain)
            hiddenComponents = null;
        return h;
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        if (SystemInfo.macOsX)
        {
            SystemInfo.drawGraphPaper(g, size.width, size.height);
        } else
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);
            // toolbar bg
            g.draw3DRect(0, 0, size.width - 1, size.height - 1, true);
        }
        if (!collapsed) {
            paintContents(g);
        } else {
            final Color bg = getBackground();
            // The grip is 6 pixels high and as long as the measured size of the items at the
            // current width.
            int calculateHeight = calculateHeight(size.width);
            g.draw3DRect(0, 0, calculateHeight, 6, false);
            g.setColor(bg.brighter());
            // Bright dots go on rows 1, 3 and 5 and dark dots on rows 2 and 4, repeating every 4
            // pixels. The starting x shifts by one per row (3, 0, 1, 2, 3).
            for (int y = 1; y < 6; y += 2)
                for (int x = (y + 2) % 4; x < calculateHeight; x += 4)
                    g.drawLine(x, y, x, y);
            g.setColor(bg.darker());
            for (int y = 2; y < 6; y += 2)
                for (int x = (y + 2) % 4; x < calculateHeight; x += 4)
                    g.drawLine(x, y, x, y);
        }
    }

    /**
     * update without a background repaint.
     */
    public void update(Graphics g) {
        // Calling paint directly skips the background clear that Component.update does first;
        // paint fills the background itself.
        paint(g);
    }

    public Insets getInsets() {
        // Fixed 3-pixel insets on every side, which calculateHeight adds to each row and to the
        // total.
        return new Insets(3, 3, 3, 3);
    }

    public Dimension getPreferredSize() {
        // Returns whatever was assigned to the public preferredSize field, which is null until it
        // is set.
        return preferredSize;
    }
}
