/*
 * Shows tool tip text. setText splits the text into lines, measures them with the shared
 * Fonts.metrics and fixes the component's size. paint draws the ground, the border and the lines
 * with the same padding.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The content of the tool tip window (PopupHost): the text on a pale yellow ground with a thin
 * black border. A "|" in the text starts a new line.
 */
public class Panel extends Component {

    private static final int PAD = 3;

    private Vector lines = new Vector(2);

    private Dimension size = new Dimension(1, 1);

    public Panel() {
        setBackground(new Color(255, 255, 225));
        setForeground(Color.black);
    }

    public void setText(String text) {
        lines.removeAllElements();
        // StringTokenizer skips empty tokens, so "a||b" gives two lines, and null or "" gives
        // none, which leaves an 8 by 8 box.
        StringTokenizer st = new StringTokenizer(text == null ? "" : text, "|");
        while (st.hasMoreTokens())
            lines.addElement(st.nextToken());
        FontMetrics fm = Fonts.metrics;
        int w = 0;
        for (int i = 0; i < lines.size(); i++)
            w = Math.max(w, fm.stringWidth((String) lines.elementAt(i)));
        size = new Dimension(w + 2 * PAD + 2,
                lines.size() * fm.getHeight() + 2 * PAD + 2);
        setSize(size);
        invalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        g.setColor(Color.black);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        g.setFont(Fonts.defaultFont);
        FontMetrics fm = Fonts.metrics;
        int y = PAD + 1 + fm.getAscent();
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), PAD + 1, y);
            y += fm.getHeight();
        }
    }

    /**
     * Paints straight away without clearing first, since paint fills every pixel anyway.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
