package app.construction;

import java.awt.Color;

public class ColorSender {

    /**
     * Bundles color, line width, point size and fill into a style for cv and registers it under
     * "*c+N".
     */
    public static void sendColorStyle(LayoutTarget l, ObservableValue cv, int width, int weight, Color color,
                                      boolean fill) {
        StyledTarget s = VariableValue.createStyle(cv);
        s.setColor(100, 12, color);
        s.setLineWidth(width);
        s.setPointSize(weight);
        s.setFilled(fill);
        if (color.equals(Color.blue))
            l.addStyle("*c+N", s);
        else
            l.addStyle("*c+N", s);
    }
}
