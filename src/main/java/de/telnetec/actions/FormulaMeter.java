package de.telnetec.actions;

import app.construction.ActionItem;
import app.construction.BoundedComponent;
import app.construction.ImageCache;
import app.construction.Localizer;
import app.construction.Oscilloscope;
import app.construction.PhysMeterPanel;
import app.construction.SelectableList;
import app.construction.TextInput;
import app.construction.ViewPort;
import app.construction.Widgets;

import java.awt.ItemSelectable;

/**
 * The toolbar action that opens the formula meter: a window with the three formula fields of a
 * PhysMeterPanel, its type buttons, the list of time spans, its clear button and the meter, an
 * Oscilloscope. The running simulation hands the meter the formulas' values at each step
 * (ViewController.step); a formula is taken when Enter is pressed in its field. There is one
 * meter (PhysMeterPanel.meter is shared), which follows the document it was opened from last.
 */
public class FormulaMeter extends ActionItem {

    private static PhysMeterPanel panel;
    private static BoundedComponent window;

    public void execute(ViewPort port, boolean batch) {
        if (window == null) {
            panel = new PhysMeterPanel();
            PhysMeterPanel.meter = new Oscilloscope();
            window = Widgets.createDialog(ImageCache.getFrame(), "PhysMeter");
            window.setTitle(Localizer.getName(getClassName()));
            panel.firstFormulaField = field();
            panel.secondFormulaField = field();
            panel.thirdFormulaField = field();
            window.addConstrained("c", panel.typeZeroButton);
            window.addConstrained("c", panel.typeOneButton);
            window.addConstrained("c", panel.typeTwoButton);
            panel.oszilloscopeType.addObserver(panel);
            SelectableList spans = Widgets.defaultService();
            for (int i = 0; i < Oscilloscope.FRAMES.length; i++) {
                spans.add(Localizer.getName("PhysMeter.frame" + i));
            }
            ((ItemSelectable) spans).addItemListener(panel);
            window.addConstrained("c", spans);
            window.addConstrained("*cn", panel.clearButton);
            panel.clearButton.addActionListener(panel);
            window.addConstrained("Mn", PhysMeterPanel.meter);
            window.pack();
        }
        panel.engine = host;
        window.show();
        window.toFront();
        host.meterPanel = panel;
    }

    /** A formula field of the window, on a row of its own; Enter in it compiles its formula. */
    private TextInput field() {
        TextInput field = Widgets.createTextField("", 30);
        field.addActionListener(panel);
        window.addConstrained("Cn", field);
        return field;
    }
}
