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
 * A small slider for an ObservableNumber (the speed control of the animation, see PointHandle): a
 * track with a knob whose place shows the number, from 0 at the left end to the radius at the
 * right end. Pressing or dragging on it sets the number. It serves as its own mouse listeners.
 */
public class PointHandleListener extends Canvas
        implements PaintTarget, MouseListener, MouseMotionListener, Observer {

    private ObservableNumber source;

    private int width = 100;

    private int height = 10;

    private Color knobColor = Color.black;

    private double radius = 1.0;

    public PointHandleListener(ObservableNumber source) {
        this.source = source;
        source.addObserver(this);
    }

    /**
     * The preferred width and height of the slider and the colour of its knob.
     */
    public void setStyle(int width, int height, Color knobColor) {
        this.width = width;
        this.height = height;
        this.knobColor = knobColor;
        repaint();
    }

    /**
     * The largest number the slider sets, at its right end.
     */
    public void setRadius(double radius) {
        this.radius = radius;
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(Color.lightGray);
        g.fill3DRect(0, d.height / 2 - 2, d.width - 1, 4, false);
        double t = radius > 0 ? source.getValue() / radius : 0;
        t = Math.min(Math.max(t, 0.0), 1.0);
        int x = (int) Math.round(t * (d.width - d.height));
        g.setColor(knobColor);
        g.fillOval(x, 0, d.height - 1, d.height - 1);
    }

    /**
     * Repaints when the number changes elsewhere.
     */
    public void update(Observable o, Object arg) {
        repaint();
    }

    private void setFromMouse(int x) {
        Dimension d = getSize();
        int track = d.width - d.height;
        if (track <= 0) {
            return;
        }
        double t = Math.min(Math.max((double) (x - d.height / 2) / track, 0.0), 1.0);
        source.setValue(t * radius);
    }

    public void mousePressed(MouseEvent e) {
        setFromMouse(e.getX());
    }

    public void mouseDragged(MouseEvent e) {
        setFromMouse(e.getX());
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
