package app.construction;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * The shared fonts of dialogs, controls, element labels, text fields and printing, with the
 * metrics that measure text in them. {@link Settings#setName} calls {@link #reset} after it has
 * loaded the settings; until then the fields are null.
 */
public class Fonts {

    /**
     * Dialogs, controls and the text drawn in the views ("cinderella.dialog.font").
     */
    public static Font defaultFont;

    /**
     * defaultFont in bold, for emphasised labels.
     */
    public static Font bold;

    /**
     * Captions and names of elements ("cinderella.label.font").
     */
    public static Font labelFont;

    /**
     * Small texts on tool buttons ("cinderella.small.font").
     */
    public static Font smallFont;

    /**
     * The font a view starts with when it is printed ("cinderella.print.font").
     */
    public static Font printFont;

    /**
     * Text fields and text areas ("cinderella.text.font").
     */
    public static Font textFont;

    /**
     * Metrics of defaultFont, bold and labelFont.
     */
    public static FontMetrics metrics;
    public static FontMetrics boldMetrics;
    public static FontMetrics labelMetrics;

    /**
     * Ascent and descent of defaultFont in pixels.
     */
    public static int ascent;
    public static int descent;

    /**
     * Reads the fonts again from the settings; cached fonts of earlier settings are dropped first.
     * Metrics come from the default toolkit, which also works without a display.
     */
    public static void reset() {
        Settings.clearFontCache();
        defaultFont = Settings.getFont("cinderella.dialog.font");
        bold = defaultFont.deriveFont(Font.BOLD);
        labelFont = Settings.getFont("cinderella.label.font");
        smallFont = Settings.getFont("cinderella.small.font");
        printFont = Settings.getFont("cinderella.print.font");
        textFont = Settings.getFont("cinderella.text.font");

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        metrics = toolkit.getFontMetrics(defaultFont);
        boldMetrics = toolkit.getFontMetrics(bold);
        labelMetrics = toolkit.getFontMetrics(labelFont);
        ascent = metrics.getAscent();
        descent = metrics.getDescent();
    }
}
