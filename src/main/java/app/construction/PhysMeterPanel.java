/*
 * Connects three formula fields, a type choice and a clear button to the static Camera meter.
 * Entering text compiles it into the matching formula slot. evaluateFormulas then runs each stored
 * formula, keeps the real part of a numeric result as that slot's value and passes all three
 * values to meter.setScale. The type choice and the item selection set the meter's layer and
 * frame.
 */
package app.construction;

import de.telnetec.math.Complex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class PhysMeterPanel extends ColorSender implements ActionListener, ItemListener, Observer
{
  	public static Logger physMeterRef = Logger.getLogger("PhysMeter");
  
    public TextInput firstFormulaField, secondFormulaField, thirdFormulaField;

    public double firstValue = 0.0, secondValue = 0.0, thirdValue = 0.0;

    public CompiledCode firstFormula, secondFormula, thirdFormula;

    public final ObservableValue oszilloscopeType = new ObservableValue(
            "OsziType", 0);

    public ConicViewable typeZeroButton = Widgets
            .createChoice(oszilloscopeType, 0);

    public ConicViewable typeOneButton = Widgets
            .createChoice(oszilloscopeType, 1);

    public ConicViewable typeTwoButton = Widgets
            .createChoice(oszilloscopeType, 2);

    public LabelledControl clearButton = Widgets
            .createButton(Localizer.getName("clearOszi"),
                    Localizer.getIconPath("clearOszi"));

    public Document engine;

    /**
     * Static, so every panel drives the same meter.
     */
    public static Camera meter;

    /**
     * Only indices 1 to 3 are stored, and any other index is ignored.
     */
    public void setValue(int index, double newValue)
    {
        switch (index)
        {
        case 1:
            firstValue = newValue;
            break;

        case 2:
            secondValue = newValue;
            break;

        case 3:
            thirdValue = newValue;
            break;

        default:
            break;
        }
    }

    public void updateMeter()
    {
    	meter.setScale(firstValue,secondValue,thirdValue);
    }

    public void evaluateFormulas(Document engine)
    {
        if (firstFormula != null)
        {
            // The returned formula replaces the slot, so a formula that gives no number is
            // dropped. It is not run again until its field is entered anew.
            firstFormula = evaluate(1, firstFormula);
        }

        if (secondFormula != null)
        {
            secondFormula = evaluate(2, secondFormula);
        }

        if (thirdFormula != null)
        {
            thirdFormula = evaluate(3, thirdFormula);
        }

        // Runs even when no formula is set, passing the last stored values, which are 0.0 at
        // first.
        updateMeter();
    }

    /**
     * Sets the value of the index to the real part of the formula's result. A formula whose result
     * is no number (a list, or nothing where the script failed) is not used: null is returned.
     */
    private CompiledCode evaluate(int index, CompiledCode formula)
    {
        Object result = formula.getResultType();
        if (!(result instanceof Complex))
        {
            physMeterRef.error("not a number, left out: " + result);
            return null;
        }
        setValue(index, ((Complex) result).re);
        return formula;
    }

    /**
     * Reacts only to oszilloscopeType and passes its current value on as the meter layer.
     */
    public void update(Observable o, Object arg)
    {
        if (o == oszilloscopeType)
        {
            meter.setLayer(oszilloscopeType.getValue());
        }
    }

    public void itemStateChanged(ItemEvent e)
    {
        meter.setFrame(((SelectableList) e.getSource()).getSelectedIndex());
    }

    public void actionPerformed(ActionEvent e)
    {
        // The clear button is handled first and returns, so only text fields reach the cast and
        // compile below.
        if (e.getSource() == clearButton)
        {
            meter.update();
            return;
        }

        CompiledCode ctc = engine.getCompiler(
                "de.telnetec.geometry.formula.CindyScriptCompiler")
                .compile(
                        ((TextInput) e.getSource()).getText(),
                        "PhysicsMeter");

        // Three separate checks store the compiled code in the slot of whichever field fired. The
        // code runs on the next evaluateFormulas.
        if (e.getSource() == firstFormulaField)
        {
            firstFormula = ctc;
        }

        if (e.getSource() == secondFormulaField)
        {
            secondFormula = ctc;
        }

        if (e.getSource() == thirdFormulaField)
        {
            thirdFormula = ctc;
        }
    }
}
