package app.construction;

/**
 * The inspector window of the program (actions.Inspect): one tab per attribute group that
 * AttributeNames names. Each editor writes what the user enters into every object of its tab that
 * carries the attribute, and the document's views show the change.
 */
public class ObjectInspector extends InspectorPanel {

    /** The tabs: the attribute groups 0 (info) to 11 (menuconf) of AttributeNames. */
    public static final int[] GROUPS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /** The document whose objects are inspected; edits are applied in it. */
    public Document document;

    public ObjectInspector() {
        super(GROUPS);
    }

    /**
     * Text fields hand over their text, which the objects read as a number, flag or name as the
     * attribute needs (StringAdapter); the lists and sliders hand over their own values.
     */
    public void bindEditor(Displayable editor, final ElementIndex tab, final Attribute2 attribute) {
        final Handler apply = new Handler() {
            public void handle(Value value) {
                tab.setValue(attribute, value, document);
                // a paint of the document's views, as findElement asks for one
                document.view.requestRender();
            }
        };
        if (editor instanceof NumericTextField) {
            ((NumericTextField) editor).addEditListener(new Handler() {
                public void handle(Value value) {
                    StringAdapter text = new StringAdapter();
                    try {
                        text.setValue(value.asString());
                    } catch (IllegalValueException e) {
                        return;
                    }
                    apply.handle(text);
                }
            });
        } else if (editor instanceof SelectionChoice) {
            ((SelectionChoice) editor).addListener(apply);
        } else if (editor instanceof DefaultSelectableList) {
            ((DefaultSelectableList) editor).addListener(apply);
        } else if (editor instanceof ImageSlider) {
            ((ImageSlider) editor).addObserver(apply);
        } else if (editor instanceof ListeningCheckbox) {
            ((ListeningCheckbox) editor).addListener(apply);
        }
    }
}
