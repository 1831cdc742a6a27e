package app.construction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The inspector's editor of a MenuAction attribute: a button that holds the value the inspector
 * shows (for the document's tools, an AlgorithmSelector) and, when pressed, opens the menu editor
 * on it (MenuEditorDialog).
 */
public class MenuEditorButton extends ToolButton implements Observable2, ActionListener {

    private AlgorithmSelector selector;

    public MenuEditorButton(String label) {
        super(label);
        addActionListener(this);
    }

    public void setValue(Object value) {
        selector = (AlgorithmSelector) value;
        setEnabled(selector != null);
    }

    public void actionPerformed(ActionEvent e) {
        if (selector != null) {
            MenuEditorDialog.createMenuEditor(selector).setVisible(true);
        }
    }
}
