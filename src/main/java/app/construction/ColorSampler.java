package app.construction;

import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * Gives the color of a position; a color plot fills the screen with the colors it samples.
 */
public interface ColorSampler {

    /**
     * The color at the world position v.
     */
    Color sample(Vec v);
}
