/*
 * Implements ObjectFactory by returning a new concrete widget for each request: a panel laid out
 * with EasyLayout, frame hosts, dialogs, numeric text fields, buttons and a selection list. Every
 * method constructs a fresh object, and the factory keeps no state between calls.
 */
package app.construction;

import java.awt.Frame;

public class ComponentFactory2 implements ObjectFactory{
    public LayoutContainer getStatus() {
        ComponentPanel cp = new ComponentPanel();
        cp.setLayout(new EasyLayout());
        return cp;
    }

    /**
     * Despite the name, this builds a new frame host titled with the given string.
     */
    public FrameHost findFont(String title) {
        return new CinderellaFrame(title);
    }

    public ViewComponent createComponent(String title) {
        return new ListeningCheckbox(title);
    }

    public BoundedComponent createDialog(Frame hostFrame, String title){
        return new BufferedDialog(hostFrame, title);
    }

    public TextInput createInput(int size) {
        return new NumericTextField(size);
    }

    /**
     * Both source overloads hand the observable to the NumericTextField constructor along with the
     * size.
     */
    public TextInput createInput(ObservableNumber source, int size) {
        return new NumericTextField(source, size);
    }

    public TextInput createInput(ObservableValue source, int size) {
        return new NumericTextField(source, size);
    }

    public LabelledControl createLabelled(String title) {
        return new ToolButton(title);
    }

    public SelectableList createSelectableList() {
        return new SelectionChoice();
    }

    /**
     * The label becomes the field's initial text, not a separate caption.
     */
    public TextInput createInput(String label, int size) {
        NumericTextField nt = new NumericTextField(size);
        nt.setText(label);
        return nt;
    }

    public LabelledControl createLabelled(String title, String value) {
        return new ImageButton(title, value);
    }

}
