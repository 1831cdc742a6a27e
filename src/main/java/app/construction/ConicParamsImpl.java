package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Observable;
import java.util.Observer;

/**
 * Horizontal slider for a real variable. The track stands for the values offset .. offset+scale;
 * pressing or dragging sets the variable to the value under the mouse, and the knob follows the
 * variable when it is changed elsewhere.
 */
public class ConicParamsImpl extends Component implements ConicParams, Observer {

    private static final int MARGIN = 4;

    private ObservableNumber variable;

    private double scale = 1.0;

    private double offset = 0.0;

    private Dimension preferredSize = new Dimension(122, 14);

    public ConicParamsImpl(ObservableNumber variable) {
        this.variable = variable;
        variable.addObserver(this);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                setFromMouse(e.getX());
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                setFromMouse(e.getX());
            }
        });
    }

    public void setScale(double value) {
        scale = value;
        repaint();
    }

    public void setOffset(double value) {
        offset = value;
        repaint();
    }

    /**
     * Maps the x position onto offset .. offset+scale, clamped to the track.
     */
    private void setFromMouse(int x) {
        int track = getSize().width - 2 * MARGIN;
        if (track <= 0)
            return;
        double t = Math.min(Math.max((double) (x - MARGIN) / track, 0.0), 1.0);
        variable.setValue(offset + t * scale);
    }

    public void update(Observable o, Object arg) {
        repaint();
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int track = d.width - 2 * MARGIN;
        int mid = d.height / 2;
        g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
        g.fillRect(0, 0, d.width, d.height);
        g.setColor(Color.gray);
        g.draw3DRect(MARGIN, mid - 2, track, 4, false);
        double t = scale == 0.0 ? 0.0 : (variable.getValue() - offset) / scale;
        t = Math.min(Math.max(t, 0.0), 1.0);
        int kx = MARGIN + (int) Math.round(t * track);
        g.setColor(Color.lightGray);
        g.fill3DRect(kx - 3, 1, 7, d.height - 2, true);
    }

    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Shows a number: the variable takes it (and the slider moves with it). Anything else is
     * ignored.
     */
    public void setValue(Object value) {
        if (value instanceof Number)
            variable.setValue(((Number) value).doubleValue());
    }
}
