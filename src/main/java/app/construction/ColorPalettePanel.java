/*
 * Shows 22 colour buttons in a 2×11 grid that share one observable int. When that value changes to
 * anything other than the noSelection marker, update tells the handler that a colour was picked.
 */
package app.construction;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

public class ColorPalettePanel extends ColorPanelBase implements Observer {

    private ObservableValue indexValue = new ObservableValue("int", 0);

    private LayoutContainer panel;

    public ColorPalettePanel(ColorTable ct) {
        indexValue.addObserver(this);
        panel = Widgets.createPanel();
        panel.setLayout(new GridLayout(2, 11));
        for (int i = 0; i < 22; ++i) {
            panel.add(Widgets.createColorButton(ct, i, indexValue));
        }
    }

    /**
     * Marks that no colour is selected. An update carrying this value is ignored.
     */
    private static int noSelection = Integer.MAX_VALUE;

    public void update(Observable o, Object arg) {
        if (((ObservableValue) o).getValue() != noSelection) {
            handler.colorSelected(this);
        }
    }

}
