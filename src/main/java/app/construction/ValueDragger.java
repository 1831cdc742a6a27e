package app.construction;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A small button for one choice of an ObservableValue (the overlay tools of ToolBox use one each
 * for 0, 1 and 2). It looks pressed while the value holds its choice; pressing it sets the choice,
 * and dragging onto it from another one does the same. It serves as its own mouse listeners.
 */
public class ValueDragger extends Canvas
        implements PaintTarget, MouseListener, MouseMotionListener, Observer {

    private ObservableValue source;
    private int value;
    private boolean armed = false;

    public ValueDragger(ObservableValue source, int value) {
        this.source = source;
        this.value = value;
        source.addObserver(this);
    }

    public Dimension getPreferredSize() {
        return new Dimension(20, 16);
    }

    private boolean isChosen() {
        return source.value == value;
    }

    public void paint(Graphics g) {
        // painted onto the port (ViewPort.paintOverlays), where it is never laid out
        Dimension d = getPreferredSize();
        boolean down = armed || isChosen();
        g.setColor(down ? Color.gray : Color.lightGray);
        g.fill3DRect(0, 0, d.width - 1, d.height - 1, !down);
        g.setColor(Color.black);
        // The animation's choices show as play (0), pause (1) and stop (2).
        int x = d.width / 2 - 4, y = d.height / 2 - 4;
        if (value == 0) {
            g.fillPolygon(new int[] {x, x + 8, x}, new int[] {y, y + 4, y + 8}, 3);
        } else if (value == 1) {
            g.fillRect(x, y, 3, 9);
            g.fillRect(x + 5, y, 3, 9);
        } else {
            g.fillRect(x, y, 8, 8);
        }
    }

    /**
     * Repaints when the value changes elsewhere.
     */
    public void update(Observable o, Object arg) {
        repaint();
    }

    public void mousePressed(MouseEvent e) {
        armed = true;
        source.setValue(value);
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        armed = false;
        repaint();
    }

    public void mouseEntered(MouseEvent e) {
        // A drag that arrives with the button held chooses this value too.
        if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
            mousePressed(e);
        }
    }

    public void mouseExited(MouseEvent e) {
        if (armed) {
            armed = false;
            repaint();
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
