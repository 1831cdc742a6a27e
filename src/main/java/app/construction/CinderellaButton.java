/*
 * A Swing button shown with a text label, marked as a labelled control.
 */
package app.construction;

import javax.swing.JButton;

public class CinderellaButton extends JButton implements LabelledControl {
    public CinderellaButton(String label) {
        super(label);
    }
}
