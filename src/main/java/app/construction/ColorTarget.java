package app.construction;

import java.awt.Color;

/**
 * Something whose colour the ColorChooser reads and sets (a ColorButton).
 */
public interface ColorTarget {

    Color getColor();

    void setColor(Color color);
}
