package app.construction;

import java.awt.MenuItem;

/**
 * A toolbar entry for a value of the document that a mode string names by its field (see
 * CommandParser): where the value is a component of its own, that component is the entry's
 * control. In a menu the entry stands as an item with its title that does nothing.
 */
public class ObservableControl extends ControlFunction {

    private final Observable2 value;

    public ObservableControl(Observable2 value) {
        this.value = value;
    }

    public Observable2 getValue() {
        return value;
    }

    /**
     * The value itself where it is a component, else null (no button).
     */
    public PaintTarget getArgumentValue() {
        return value instanceof PaintTarget ? (PaintTarget) value : null;
    }

    public MenuItem createMenuItem(String entryText, ModeChangeGuard guard, ViewPort canvas) {
        MenuItem item = new MenuItem(entryText);
        item.setEnabled(false);
        return item;
    }
}
