package app.construction;

/**
 * A component as the widget layer passes it around: frames, toolbars, labels and controls. It
 * is painted, sized and focused through the members of PaintTarget and declares none of its own.
 */
public interface Displayable extends PaintTarget {
}
