/*
 * Builds a styled slider bound to an observable value, sets its line width, point size and fill,
 * then adds it to the bounded component under a layout constraint.
 */
package app.construction;

import java.awt.Color;

public class ColorSender {

    public static void addSlider(BoundedComponent l, ObservableValue cv, int width, int weight, Color color,
                                      boolean fill) {
        StyledTarget s = Widgets.bind(cv);
        s.configure(100, 12, color);
        s.setLineWidth(width);
        s.setPointSize(weight);
        s.setFilled(fill);
        if (color.equals(Color.blue))
            l.addConstrained("*c+N", s);
        else
            l.addConstrained("*c+N", s);
    }
}
