package app.construction;

/**
 * A text label (LabelComponent) as Widgets.createLabel hands it out. It declares no members of
 * its own beyond Enableable.
 */
public interface Drawable extends Enableable {
}
