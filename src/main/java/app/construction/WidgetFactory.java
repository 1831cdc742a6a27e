package app.construction;

import java.awt.Frame;

/**
 * Base of the Swing widget factory (ComponentFactory). It supplies the creators that need no
 * Swing class of their own: dialogs, text fields with a preset text and buttons with an icon.
 */
public abstract class WidgetFactory implements ObjectFactory {

    public BoundedComponent createDialog(Frame owner, String title) {
        return new BufferedDialog(owner, title);
    }

    /**
     * A plain field of the given width whose initial text is name.
     */
    public TextInput createInput(String name, int columns) {
        TextInput field = createInput(columns);
        field.setText(name);
        return field;
    }

    /**
     * A button showing the icon at iconPath, or the text when there is no icon.
     */
    public LabelledControl createLabelled(String text, String iconPath) {
        ImageButton button = new ImageButton(text, iconPath);
        // An icon that cannot be loaded leaves an empty button; the text is shown instead.
        if (button.label == null && button.size.width == 0 && text != null)
            button.setLabel(text);
        return button;
    }
}
