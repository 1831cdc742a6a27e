package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

/**
 * The display of the formula meter (PhysMeterPanel.meter): it keeps the three values it is given
 * at each simulation step (setScale) and draws them over time, each scaled to the values shown.
 * Its layer is the view the meter's type buttons choose: 0 the three values as curves in one
 * frame, 1 each value in a strip of its own, 2 the second value against the first. Its frame is
 * the choice of the meter's list: how many of the last steps are shown (FRAMES). update clears
 * what was drawn.
 */
public class Oscilloscope extends Component implements Camera {

    public static final int[] FRAMES = {100, 200, 500};

    private static final Color[] COLORS = {Color.red, new Color(0, 128, 0), Color.blue};

    /** The values given so far, as arrays of three, the oldest first. */
    public final Vector samples = new Vector();

    private int layer, frame;

    public synchronized void setScale(double x, double y, double z) {
        samples.addElement(new double[] {x, y, z});
        if (samples.size() > FRAMES[FRAMES.length - 1])
            samples.removeElementAt(0);
        repaint();
    }

    public void setFrame(int frame) {
        this.frame = frame;
        repaint();
    }

    public void setLayer(int layer) {
        this.layer = layer;
        repaint();
    }

    public synchronized void update() {
        samples.removeAllElements();
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(360, 200);
    }

    public synchronized void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        int n = Math.min(samples.size(), FRAMES[frame]);
        int first = samples.size() - n;
        for (int c = 0; c < 3 && layer < 2; c++) {
            g.setColor(COLORS[c]);
            int from = layer == 1 ? c : 0, to = layer == 1 ? c : 2;
            curve(g, first, n, -1, c, null, range(first, n, from, to), 0, layer == 1 ? c * h / 3 : 0,
                    w, layer == 1 ? h / 3 : h);
        }
        if (layer == 2) {
            g.setColor(Color.black);
            curve(g, first, n, 0, 1, range(first, n, 0, 0), range(first, n, 1, 1), 0, 0, w, h);
        }
        g.setColor(Color.black);
        g.drawRect(0, 0, w - 1, h - 1);
    }

    /** The lowest and highest value of the channels from to to among the n samples from first. */
    private double[] range(int first, int n, int from, int to) {
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (int i = first; i < first + n; i++) {
            for (int c = from; c <= to; c++) {
                double v = ((double[]) samples.elementAt(i))[c];
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
        }
        return hi > lo ? new double[] {lo, hi} : new double[] {lo - 1, lo + 1};
    }

    /**
     * Draws channel cy of the n samples from first over channel cx, or over the steps of the frame
     * for cx -1, into the box at (x, y) of size w by h; xr and yr are the ranges the box spans.
     */
    private void curve(Graphics g, int first, int n, int cx, int cy, double[] xr, double[] yr,
            int x, int y, int w, int h) {
        int px = 0, py = 0;
        for (int i = 0; i < n; i++) {
            double[] s = (double[]) samples.elementAt(first + i);
            int qx = x + (int) (cx < 0 ? i * (w - 1.0) / (FRAMES[frame] - 1)
                    : (s[cx] - xr[0]) / (xr[1] - xr[0]) * (w - 1));
            int qy = y + h - 1 - (int) ((s[cy] - yr[0]) / (yr[1] - yr[0]) * (h - 1));
            if (i > 0)
                g.drawLine(px, py, qx, qy);
            px = qx;
            py = qy;
        }
    }
}
