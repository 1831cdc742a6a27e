/*
 * Colour table of 25 slots. Slots 0–21 hold palette colours, each with dark and light variants
 * mixed once in the constructor. Slots 22–24 mirror the scheme's selection, black and background
 * colours. Writes to slots 22–24 go to the scheme. Palette writes change the array and fire
 * "COLORTABLE" on the scheme.
 */
package app.construction;

import java.awt.Color;
import java.util.Observable;

public final class ColorTable extends Observable {
    public Color colors[];
    private ColorScheme sketch;
    public Color darkColors[], lightColors[];

    public ColorScheme getSketch() {
        return sketch;
    }

    /**
     * Its only effect is to re-read the three special slots from the scheme.
     */
    public void refresh() {
        for (int i = 0; i < 22; i++) {
        }
        updateSpecialColors();
    }

    /**
     * c must hold at least 22 colours. Dark and light slots 22–24 are left null.
     */
    public ColorTable(Color c[], ColorScheme sk) {
        sketch = sk;
        colors = new Color[25];
        darkColors = new Color[25];
        lightColors = new Color[25];
        for (int i = 0; i < 22; i++) {
            colors[i] = c[i];
            darkColors[i] = ColorUtil.mixNew(c[i], Color.black, 0.7);
            lightColors[i] = ColorUtil.mixNew(c[i], Color.white, 0.5);
        }
        updateSpecialColors();
    }

    /**
     * Copies the scheme's current values. Later changes to the scheme reach colors[] only through
     * refresh or the constructor.
     */
    private void updateSpecialColors() {
        colors[24] = sketch.background;
        colors[23] = sketch.black;
        colors[22] = sketch.selection;
    }

    /**
     * Slots 22–24 are handed to the scheme and colors[] is not changed here. A palette slot is
     * written, and the event fired, only when the new colour differs from the old one, so setting
     * the same colour sends no event.
     */
    public void setColor(int i, Color c) {
        if (i == 24) {
            sketch.setBackground(c);
        } else if (i == 22) {
            sketch.setSelectionColor(c);
        } else if (i == 23) {
            sketch.setBlackColor(c);
        } else if (!colors[i].equals(c)) {
            colors[i] = c;
            sketch.fireChange("COLORTABLE");
        }
    }

    public Color getColor(int i) {
        return colors[i];
    }

    public Color getBackgroundColor() {
        return sketch.background;
    }

    /**
     * Blends the palette colour toward the scheme background by shade, through a cached lookup
     * keyed also on mixFactor. The dark and light getters do the same with the precomputed
     * variants.
     */
    public Color getShadedColor(int i, double shade) {
        return ColorUtil.mixClampedCached(colors[i], sketch.background, shade, sketch.mixFactor);
    }

    public Color getDarkColor(int i, double shade) {
        return ColorUtil.mixClampedCached(darkColors[i], sketch.background, shade, sketch.mixFactor);
    }

    public Color getLightColor(int i, double shade) {
        return ColorUtil.mixClampedCached(lightColors[i], sketch.background, shade, sketch.mixFactor);
    }

    /** True when the table holds no colours. */
    public boolean isEmpty() {
        return colors == null || colors.length == 0;
    }
}
