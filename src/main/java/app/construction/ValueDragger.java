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
        Dimension d = getSize();
        boolean down = armed || isChosen();
        g.setColor(down ? Color.gray : Color.lightGray);
        g.fill3DRect(0, 0, d.width - 1, d.height - 1, !down);
        g.setColor(Color.black);
        // The choice number stands in the middle of the button.
        String label = Integer.toString(value);
        int w = g.getFontMetrics().stringWidth(label);
        g.drawString(label, (d.width - w) / 2, d.height - 4);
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
