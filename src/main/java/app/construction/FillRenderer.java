package app.construction;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws a force field by filling the view (mode 1 of the field style): the view is covered with
 * square cells of the style's cell size, each filled in a colour that runs from the second field
 * colour, where the field is weak, to the first, where it reaches the needle length of the style.
 */
public class FillRenderer {

    /** Number of shades between the two colours. */
    private static final int SHADES = 32;

    private Color[] shades;
    private Color cachedA, cachedB;

    public void draw(ShapeFactory factory, Graphics graphics, ForceFieldStyle settings, ViewPort viewPort) {
        if (settings.colorA == null || settings.colorB == null) {
            return;
        }
        if (shades == null || !settings.colorA.equals(cachedA) || !settings.colorB.equals(cachedB)) {
            cachedA = settings.colorA;
            cachedB = settings.colorB;
            shades = new Color[SHADES + 1];
            for (int k = 0; k <= SHADES; k++) {
                shades[k] = ColorUtil.mixRgb(settings.colorA, settings.colorB, k / (double) SHADES);
            }
        }
        int step = (int) Math.max(2, settings.cellSize);
        double full = settings.maxLength > 0 ? settings.maxLength : 1;
        Vec v = new Vec();
        factory.activate();
        for (int x = 0; x < viewPort.getWidth(); x += step) {
            for (int y = 0; y < viewPort.getHeight(); y += step) {
                viewPort.persistence.dragTo(x + step / 2, y + step / 2, v);
                DoublePoint p = factory.project(v);
                double len = Math.sqrt(p.getX() * p.getX() + p.getY() * p.getY()) * settings.strength * 10;
                double w = Math.min(1, len / full);
                graphics.setColor(shades[(int) Math.round(w * SHADES)]);
                graphics.fillRect(x, y, step, step);
            }
        }
        factory.deactivate();
    }
}
