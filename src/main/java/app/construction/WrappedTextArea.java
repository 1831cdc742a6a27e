/*
 * Creates an AWT TextArea in Fonts.textFont and, when SystemInfo.java13Apple is set, adds a key
 * listener that moves the caret itself on unmodified arrow keys. Left and right move one character
 * within the text, while up and down search for newlines so the caret keeps its column on the
 * neighbouring line.
 */
package app.construction;

import java.awt.Dimension;
import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *  The WrappedTextArea class is a TextArea that uses the text font and,
 * where needed, moves the caret itself on arrow keys.
 *
 */
public class WrappedTextArea extends TextArea
implements DisplayMarker {
    
    private static final Logger log =
    Logger.getLogger("cinderella.toolkit.TextAreaWrapper");
    
    /** Creates a WrappedTextArea.
     */
    public WrappedTextArea(String s, int arg1, int arg2, int scrollbars) {
        super(s, arg1, arg2, scrollbars);
        setFont(Fonts.textFont);
        
        if (SystemInfo.java13Apple) {
            addKeyListener(new KeyAdapter() {
                
                private final WrappedTextArea textArea = WrappedTextArea.this;
                
                /*  (non-Javadoc)
                 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
                 */
                public void keyPressed(KeyEvent e) {
                    // Only arrow keys without modifiers move the caret, but the area is repainted
                    // after any key.
                    if ((e.getKeyCode() == KeyEvent.VK_LEFT) && (e.getModifiers() == 0)) {
                        int i = textArea.getCaretPosition();
                        if (i > 0) {
                            textArea.setCaretPosition(i - 1);
                        }
                        
                    } else if ((e.getKeyCode() == KeyEvent.VK_RIGHT) && (e.getModifiers() == 0)) {
                        
                        int i = textArea.getCaretPosition();
                        if (i < textArea.getText().length()) {
                            textArea.setCaretPosition(i + 1);
                        }
                        
                    } else if ((e.getKeyCode() == KeyEvent.VK_UP) && (e.getModifiers() == 0)) {
                        int i = textArea.getCaretPosition();
                        int offs = i;
                        int next = 0;
                        int pred = -1;
                        // After this loop pred is the last newline before the caret, next is the
                        // newline before that (-1 if there is none), and offs is the caret's
                        // distance from pred.
                        for (int j = 0; j < i; j++) {
                            if (textArea.getText().charAt(j) == '\n') {
                                next = pred;
                                pred = j;
                                offs = i - pred;
                            }
                        }
                        // With no newline after index 0 before the caret, the caret is on the
                        // first line and moves to the start.
                        if (pred <= 0) {
                            textArea.setCaretPosition(0);
                        } else {
                            // Example: in 'ab\ncd' with caret 4, pred is 2, offs is 2 and next is
                            // -1, so the caret moves to 1, clamped at pred.
                            textArea.setCaretPosition(Math.min(next + offs, pred));
                        }
                    } else if ((e.getKeyCode() == KeyEvent.VK_DOWN) && (e.getModifiers() == 0)) {
                        
                        int pred = -1;
                        int i = textArea.getCaretPosition();
                        // offs starts as caret+1, as if a newline stood at -1, so a caret on the
                        // first line keeps its column.
                        int offs = i - pred;
                        
                        // determine start of current line
                        int j;
                        for (j = 0; j < i; j++) {
                            if (textArea.getText().charAt(j) == '\n') {
                                offs = i - j;
                            }
                        }
                        
                        // determine end of current line
                        for (j = j; ((j < textArea.getText().length())
                        && (textArea.getText().charAt(j) != '\n')); j++) {
                        };
                        
                        // determine end of next line
                        int k;
                        for (k = j + 1; ((k < textArea.getText().length())
                        && (textArea.getText().charAt(k) != '\n')); k++) {
                        };
                        
                        // Example: in 'ab\ncd' with caret 1, offs is 2, j is 2 and k is 5, so the
                        // caret moves to 4.
                        int next = Math.min(j + offs, k);
                        textArea.setCaretPosition(Math.max(0, next));
                    }
                    textArea.repaint();
                }
                
                
            });
        }
    }
    
    /*
     *  @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // Size comes from the current row and column counts.
        return getPreferredSize(getRows(), getColumns());
    }
    
}
