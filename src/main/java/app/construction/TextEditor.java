package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The view of an editable text element (TextElement2) that lets the Move mode edit the text in
 * place. A press starts editing and puts the caret under the mouse, dragging selects, and keys
 * type, delete and move the caret; each key release writes the text into the element, and close
 * ends editing. The text stands at its dock point plus its screen offset.
 */
public class TextEditor extends ElementView {

    private StringBuffer text = new StringBuffer();
    private boolean editing = false;
    /** Caret position and the other end of the selection, as character indices. */
    private int caret = 0;
    private int mark = 0;

    /** Bounds of the text on the screen, set by buildShape. */
    private int left, baseline, width, ascent, descent;
    private DoublePoint anchor = new DoublePoint();

    public TextEditor(PGElement element, ViewPort canvas) {
        super(element, canvas);
    }

    private String current() {
        return editing ? text.toString() : ((TextElement) element).label;
    }

    private FontMetrics metrics() {
        return Fonts.metrics;
    }

    private int widthOf(String s) {
        FontMetrics fm = metrics();
        // Without font metrics (no screen yet) an average of 7 pixels per character is used.
        return fm != null ? fm.stringWidth(s) : 7 * s.length();
    }

    public void buildShape() {
        TextElement t = (TextElement) element;
        if (!canvas.persistence.applyDrag(t.labelPoint, anchor)) {
            anchor.setLocation(0, 0);
        }
        left = (int) (anchor.getX() + t.offset.getX());
        baseline = (int) (anchor.getY() + t.offset.getY());
        FontMetrics fm = metrics();
        ascent = fm != null ? fm.getAscent() : 12;
        descent = fm != null ? fm.getDescent() : 4;
        width = widthOf(current());
    }

    public void draw(Graphics2D g) {
        buildShape();
        String s = current();
        if (editing) {
            int from = Math.min(caret, mark), to = Math.max(caret, mark);
            if (from != to) {
                int x0 = left + widthOf(s.substring(0, from));
                g.setColor(Color.lightGray);
                g.fillRect(x0, baseline - ascent, widthOf(s.substring(from, to)), ascent + descent);
            }
            g.setColor(Color.gray);
            g.drawRect(left - 2, baseline - ascent - 2, width + 4, ascent + descent + 4);
        }
        g.setColor(Color.black);
        if (Fonts.textFont != null) {
            g.setFont(Fonts.textFont);
        }
        g.drawString(s, left, baseline);
        if (editing) {
            int cx = left + widthOf(s.substring(0, caret));
            g.drawLine(cx, baseline - ascent, cx, baseline + descent);
        }
    }

    /**
     * True inside the text's bounds, with two pixels of margin.
     */
    public boolean hitTest(int x, int y) {
        buildShape();
        return x >= left - 2 && x <= left + width + 2 && y >= baseline - ascent - 2
                && y <= baseline + descent + 2;
    }

    /**
     * The index of the character gap nearest to the screen x coordinate.
     */
    private int indexAt(int x) {
        String s = current();
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i <= s.length(); i++) {
            int d = Math.abs(left + widthOf(s.substring(0, i)) - x);
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    public void startEdit(MouseEvent e) {
        if (!editing) {
            text.setLength(0);
            text.append(((TextElement) element).label);
            editing = true;
        }
        buildShape();
        caret = indexAt(e.getX());
        mark = caret;
    }

    public void dragEdit(MouseEvent e) {
        caret = indexAt(e.getX());
    }

    public void endEdit(MouseEvent e) {
        caret = indexAt(e.getX());
    }

    private void deleteSelection() {
        int from = Math.min(caret, mark), to = Math.max(caret, mark);
        text.delete(from, to);
        caret = mark = from;
    }

    /**
     * Arrow keys, Home and End move the caret (with Shift the selection grows), Backspace and
     * Delete remove the selection or one character.
     */
    public void keyPressed(KeyEvent e) {
        if (!editing) {
            return;
        }
        boolean extend = e.isShiftDown();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                caret = Math.max(0, caret - 1);
                break;
            case KeyEvent.VK_RIGHT:
                caret = Math.min(text.length(), caret + 1);
                break;
            case KeyEvent.VK_HOME:
                caret = 0;
                break;
            case KeyEvent.VK_END:
                caret = text.length();
                break;
            case KeyEvent.VK_BACK_SPACE:
                if (caret == mark && caret > 0) {
                    mark = caret - 1;
                }
                deleteSelection();
                return;
            case KeyEvent.VK_DELETE:
                if (caret == mark && caret < text.length()) {
                    mark = caret + 1;
                }
                deleteSelection();
                return;
            default:
                return;
        }
        if (!extend) {
            mark = caret;
        }
    }

    /**
     * A printable character replaces the selection.
     */
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (!editing || c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)) {
            return;
        }
        deleteSelection();
        text.insert(caret, c);
        caret = mark = caret + 1;
    }

    /**
     * Writes the edited text into the element, so the construction follows the typing.
     */
    public void keyReleased(KeyEvent e) {
        if (editing && !text.toString().equals(((TextElement) element).label)) {
            ((TextElement) element).setText(text.toString());
        }
    }

    /**
     * Ends editing and keeps the text.
     */
    public void close() {
        if (editing) {
            editing = false;
            if (!text.toString().equals(((TextElement) element).label)) {
                ((TextElement) element).setText(text.toString());
            }
        }
    }
}
