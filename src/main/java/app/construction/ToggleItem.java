package app.construction;

/**
 * A button that stays pressed or released between clicks (ShapeImpl).
 */
public interface ToggleItem extends LabelledControl {

    /**
     * Shows the button pressed or released without firing an action.
     */
    void markSelected(boolean selected);
}
