/*
 * Checkbox menu item that stands for one choice of a shared state: either an object value of a
 * GeometryState or an int index of an ObservableValue. Selecting it writes its choice into the
 * state. As an observer it re-checks itself on every state change, so only the item matching the
 * current value shows as checked. Object choices are compared by reference, not with equals.
 */
package app.construction;

import java.awt.CheckboxMenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class StateMenuItem extends CheckboxMenuItem
        implements ItemListener, ActionListener, Observer {
    private GeometryState model;
    private Object value;
    private ObservableValue source;
    private int index;

    private StateMenuItem() {
    }

    public void actionPerformed(ActionEvent evt) {
        // Routes action events through the same path as checkbox toggles.
        itemStateChanged(null);
    }

    public StateMenuItem(GeometryState s, Object value) {
        // The label is looked up by the state's label joined with the value's string form.
        setLabel(Localizer.getName(s.getLabel() + value));
        s.addObserver(this);
        addItemListener(this);
        addActionListener(this);
        this.model = s;
        this.value = value;
        setState(model.value == this.value);
    }

    public StateMenuItem(ObservableValue source, int index) {
        setLabel(Localizer.getName(source.getLabel() + index));
        source.addObserver(this);
        addItemListener(this);
        addActionListener(this);
        this.source = source;
        this.index = index;
        setState(this.source.value == this.index);
    }

    public StateMenuItem(String label, GeometryState s, Object value) {
        super(label);
        s.addObserver(this);
        addItemListener(this);
        addActionListener(this);
        this.model = s;
        this.value = value;
        setState(model.value == this.value);
    }

    /**
     * Checked state is recomputed from the model after writing the value, so clicking an already
     * selected item leaves it checked.
     */
    public void itemStateChanged(ItemEvent ignored) {
        if (null != model) {
            model.setValue(value);
        }
        if (null != source) {
            source.setValue(index);
        }
        if (null != model)
            setState(model.value == value);
        if (null != source)
            setState(source.value == index);
    }

    public void update(Observable o, Object oo) {
        if (null != model)
            setState(model.value == value);
        if (null != source)
            setState(source.value == index);
    }
}
