/*
 * Extends the overlay mode with one number typed into an InputField, which goes to the algorithm
 * as a position with that real part and a zero imaginary part; the algorithm must be Locatable for
 * the casts to succeed.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.Locatable;
import app.construction.InputField;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class MultiAddParameter extends MultiAdd
{

    public InputField valueInput;

    public String valueText = null;

    /**
     * Without typed text, the text of the algorithm's current position is used; text that is not a
     * number makes new Double throw NumberFormatException.
     */
    public void applyValue()
    {
        if (valueText == null)
        {
            valueText = ((Locatable) algorithm).getPosition().toText();
        }
        ((Locatable) algorithm).setPosition(new Complex(new Double(valueText).doubleValue(), 0));
    }

    /**
     * Unparsable input is ignored and the previous position is kept; dragged is forced true so
     * that the following release builds.
     */
    public void mousePressed(MouseEvent e, Vec c, ViewPort g)
    {
        String input = valueInput.getText();
        if (input != null)
        {
            try
            {
                Double d = new Double(input);
                valueText = input;
                ((Locatable) algorithm).setPosition(new Complex(d.doubleValue(), 0));
            } catch (Exception testException)
            {
            }

            super.mousePressed(e, c, g);
            dragged = true;
        }
    }

    /**
     * super.clearHandler is not called, so finishOutput does not run here; the field is recreated
     * with the algorithm's label and current value.
     */
    public void clearHandler()
    {
        if (algorithm == null)
        {
            resetAlgorithm();
        }

        if (algorithm != null)
        {
            algorithm.setParent(view.construction.getContext());
        }
        applyValue();
        valueInput = new InputField(((Locatable) algorithm).getLabel(), valueText);
    }

    public void onEnter()
    {
        if (valueInput != null)
        {
            valueInput.setActive(false);
        }
    }
}
