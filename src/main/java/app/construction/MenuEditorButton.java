package app.construction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The inspector's editor of a MenuAction attribute: a button that holds the value the inspector
 * shows (for the document's tools, an AlgorithmSelector) and, when pressed, opens the menu editor
 * (MenuEditorDialog) on the tools the document holds then.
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
            // The tools the document holds now: the value was read when the inspector last showed
            // its values (its window's activation), which may come after this click, and the
            // editor sets the document's tools (setOutputs) without the inspector hearing of it.
            Document document = selector.getConstruction();
            MenuEditorDialog.createMenuEditor(new AlgorithmSelector(document, selector.getElements(),
                    document.outputAlgorithms)).setVisible(true);
        }
    }
}
