/*
 * A displayable, observable list that takes string entries and reports the index of the selected
 * one.
 */
package app.construction;

public interface SelectableList extends Displayable, Observable2 {
    void add(String label);

    int getSelectedIndex();
}
