/*
 * Creates UI pieces for the program. These are text inputs (plain, named, or bound to an
 * observable number or value), named view components, frame-owned dialogs, labelled controls and
 * selectable lists, plus a font-host lookup and the status container.
 */
package app.construction;

import java.awt.Frame;

public interface ObjectFactory {

    public FrameHost findFont(String anchor);

    public TextInput createInput(int columns);

    public TextInput createInput(String name, int columns);

    public TextInput createInput(ObservableNumber var, int columns);

    public TextInput createInput(ObservableValue var, int columns);

    public ViewComponent createComponent(String name);

    public LayoutContainer getStatus();

    public BoundedComponent createDialog(Frame owner, String title);

    public LabelledControl createLabelled(String text);

    public SelectableList createSelectableList();

    public LabelledControl createLabelled(String text, String layout);
}
