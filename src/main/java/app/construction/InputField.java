package app.construction;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A small window with one labelled text field, where the user types the value a mode works with
 * (MultiAddParameter). It is shown when created; closing it or setActive(false) ends it, and its
 * text then reads as null.
 */
public class InputField {

    private Frame window;
    private TextField field;
    private boolean active;

    public InputField(String label, String text) {
        window = new Frame(label);
        window.setLayout(new BorderLayout());
        window.add(new Label(label), BorderLayout.WEST);
        field = new TextField(text == null ? "" : text, 12);
        window.add(field, BorderLayout.CENTER);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setActive(false);
            }
        });
        window.pack();
        setActive(true);
    }

    /**
     * The text typed so far, or null once the field is no longer active.
     */
    public String getText() {
        return active ? field.getText() : null;
    }

    /**
     * Shows the field, or hides and disposes of it.
     */
    public void setActive(boolean active) {
        this.active = active;
        window.setVisible(active);
        if (!active) {
            window.dispose();
        }
    }
}
