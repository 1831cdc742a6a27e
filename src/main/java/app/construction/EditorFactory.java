package app.construction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Builds the inspector's widgets for one attribute at a time: the attribute's accept calls the
 * visit method for its kind, and the results are read right afterwards through editor(),
 * component() and textField(). Text attributes get a text field, integer and real ranges a
 * slider with a numeric field on the same variable, and choices a drop-down list.
 */
public class EditorFactory implements Visitor {

    private Displayable editor;

    private PaintTarget component;

    private PaintTarget textField;

    /**
     * The control that shows and edits the attribute's value.
     */
    public Displayable editor() {
        return editor;
    }

    /**
     * What the inspector row shows for the attribute.
     */
    public PaintTarget component() {
        return component;
    }

    /**
     * The numeric field of a range attribute, or the editor itself for the other kinds; shown in
     * rows flagged "textfield".
     */
    public PaintTarget textField() {
        return textField;
    }

    /**
     * Text fields and choices are short enough to sit on the line of their label; sliders get a
     * line of their own below it.
     */
    public boolean isCompact(Attribute2 attribute) {
        if (attribute instanceof LabelAttribute)
            return true;
        return !(attribute instanceof OffsetShape || attribute instanceof DoubleAttribute);
    }

    /**
     * True when the label has no translation (the localizer gives the key back), so the control
     * takes the whole row without a label.
     */
    public boolean matches(Attribute2 attribute, String label) {
        return label == null || label.equals("") || label.startsWith("inspector.");
    }

    private void setSingle(Displayable control) {
        editor = control;
        component = control;
        textField = control;
    }

    public void visit(SceneNode attribute) {
        setSingle(Widgets.createTextField("", 10));
    }

    public void visitValue(ValueNode attribute, String name) {
        setSingle(Widgets.createTextField("", 20));
    }

    /**
     * A slider over min..max of the attribute, with a numeric field on the same variable.
     */
    public void visit(DoubleAttribute attribute) {
        ObservableNumber variable = new ObservableNumber(AttributeNames.getName(attribute),
                attribute.getMin());
        ConicParams slider = Widgets.createBuilder(variable);
        slider.setOffset(attribute.getMin());
        slider.setScale(attribute.getMax() - attribute.getMin());
        editor = slider;
        component = slider;
        textField = Widgets.createStyleFor(variable, 6);
    }

    /**
     * A slider over the integer range of the attribute, with a numeric field on the same variable.
     */
    public void visit(OffsetShape attribute) {
        ObservableValue variable = new ObservableValue(AttributeNames.getName(attribute),
                attribute.getOffsetX());
        StyledTarget slider = Widgets.bind(variable);
        slider.setLineWidth(attribute.getOffsetX());
        slider.setPointSize(attribute.getOffsetY());
        editor = slider;
        component = slider;
        textField = Widgets.createStyleOf(variable, 4);
    }

    /**
     * A choice among the translated names label+min .. label+max.
     */
    public void visit(LabelAttribute attribute) {
        SelectableList list = Widgets.defaultService();
        for (int i = attribute.getOffsetX(); i <= attribute.getOffsetY(); i++)
            list.add(Localizer.translate(attribute.getLabel() + i));
        setSingle(list);
    }

    /**
     * A choice among the translated labels of the attribute.
     */
    public void visitLabels(LabelListNode attribute) {
        SelectableList list = Widgets.defaultService();
        String[] labels = attribute.getLabels();
        for (int i = 0; i < labels.length; i++)
            list.add(Localizer.translate(labels[i]));
        setSingle(list);
    }

    /**
     * The 22 colours of the default palette as buttons, two rows of 11, with a field for the
     * colour index; both work on the same index variable. The field is the editor: a colour
     * chosen in the palette is written into it (the index tells every choice, even the same one
     * again) and handed on as if entered there.
     */
    public void visit(ColorFillProperty attribute) {
        ObservableValue index = new ObservableValue(AttributeNames.getName(attribute), 0, true);
        LayoutContainer palette = Widgets.createContainer();
        palette.setLayout(new GridLayout(2, 11));
        final TextInput field = Widgets.createStyleOf(index, 3);
        ActionListener chosen = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (field instanceof NumericTextField)
                    NumericTextField.fireListeners((NumericTextField) field);
            }
        };
        for (int i = 0; i < 22; i++) {
            ImageButton button = (ImageButton) Widgets.createColorButton(ColorScheme.defaultColors, i, index);
            button.addActionListener(chosen);
            palette.add((Target) button);
        }
        editor = field;
        component = palette;
        textField = field;
    }

    /**
     * A button that opens the menu editor on the attribute's value (MenuEditorButton).
     */
    public void visit(MenuAction attribute) {
        setSingle(new MenuEditorButton(Localizer.translate("menuEditTitle")));
    }
}
