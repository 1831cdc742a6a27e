package app.construction;

/**
 * A named row of tool buttons (Toolbar2). Frames find and replace toolbars by name; MenuBuilder
 * fills them from a list of functions.
 */
public interface Toolbar extends Displayable {

    String getName();

    void add(PaintTarget item);

    void addSeparator();

    void addBreak();

    int getComponentCount();
}
