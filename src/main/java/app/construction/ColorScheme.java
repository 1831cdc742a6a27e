/*
 * Observable colour settings: background, black, selection and highlight colours, a mix factor and
 * five per-role ColorTables built from one shared palette. Every setter stores its value and goes
 * through fireChange, which refreshes the tables before observers are told, with a tag naming the
 * change. The blend methods mix two of these colours through ColorUtil with the current mixFactor.
 */
package app.construction;

import java.awt.Color;
import java.util.Observable;

public class ColorScheme extends Observable {


  /**
   * Records the tag of each change in fireChange at debug level.
   */
  public static Logger log = Logger.getLogger("ColorSpace");


  /**
   * Passed into every blend call below; setMixFactor is the only method that changes it and also
   * notifies observers.
   */
  public double mixFactor = 0.0;


  /**
   * Each default colour is looked up under its Settings key, and the given colour is the fallback.
   */
  public Color background = Settings.getColor("cinderella.defaults.background", new Color(0xa8, 0xb0, 0xc0));


  public Color black = Settings.getColor("cinderella.defaults.black", Color.black);


  public Color selection = Settings.getColor("cinderella.defaults.selectionColor", Color.white);


  public Color highlight = Settings.getColor("cinderella.defaults.highlightColor", new Color(235, 247, 155));


  /**
   * Order matters: tables are refreshed first so observers read current colours, and setChanged
   * must precede notifyObservers, or java.util.Observable sends nothing.
   */
  public void fireChange(String tag) {
    log.debug(tag);
    refreshColors();
    setChanged();
    notifyObservers(tag);
  }

  /**
   * Refreshes all five tables, which the constructor creates, so none is null after construction.
   */
  public void refreshColors() {
    lineColors.refresh();
    fillColors.refresh();
    textColors.refresh();
    pointColors.refresh();
    highlightColors.refresh();

  }


  /**
   * Also backs getColor, so the line table decides the colour of a palette index.
   */
  public ColorTable lineColors;


  public ColorTable fillColors;


  public ColorTable textColors;


  public ColorTable pointColors;


  public ColorTable highlightColors;


  /**
   * Sixteen indices, 0 to 15, selecting the bright part of PALETTE.
   */
  public static final int[] ALL_INDICES = new int[]{
    0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
    11, 12, 13, 14, 15
  };
  /**
   * Also sixteen indices: bright 0 to 8, then the six pastel entries 16 to 21, then 15 (gray)
   * last.
   */
  public static final int[] FILTERED_INDICES = new int[]{
    0, 1, 2, 3, 4, 5, 6, 7, 8,
    16, 17, 18, 19, 20, 21,
    15
  };

  /**
   * Twenty-two colours, sixteen bright followed by six pastel, each overridable through Settings;
   * entry i is read from the key numbered i+1, so index 16 uses pastell.17.
   */
  public static final Color[] PALETTE = new Color[]{
    Settings.getColor("cinderella.color.bright.1", Color.white),
    Settings.getColor("cinderella.color.bright.2", Color.black),
    Settings.getColor("cinderella.color.bright.3", Color.red),
    Settings.getColor("cinderella.color.bright.4", Color.blue),
    Settings.getColor("cinderella.color.bright.5", Color.green),
    Settings.getColor("cinderella.color.bright.6", Color.yellow),
    Settings.getColor("cinderella.color.bright.7", Color.pink),
    Settings.getColor("cinderella.color.bright.8", Color.cyan),
    Settings.getColor("cinderella.color.bright.9", Color.orange),
    Settings.getColor("cinderella.color.bright.10", new Color(0x19, 0x9e, 0x4e)),
    Settings.getColor("cinderella.color.bright.11", new Color(0xb7, 0x55, 0x00)),
    Settings.getColor("cinderella.color.bright.12", new Color(0x77, 0x00, 0xb7)),
    Settings.getColor("cinderella.color.bright.13", new Color(255, 127, 0)),
    Settings.getColor("cinderella.color.bright.14", new Color(3, 167, 188)),
    Settings.getColor("cinderella.color.bright.15", new Color(193, 0, 0)),
    Settings.getColor("cinderella.color.bright.16", Color.gray),

    Settings.getColor("cinderella.color.pastell.17", new Color(255, 74, 74)),

    Settings.getColor("cinderella.color.pastell.18", new Color(250, 255, 158)),

    Settings.getColor("cinderella.color.pastell.19", new Color(182, 255, 170)),

    Settings.getColor("cinderella.color.pastell.20", new Color(130, 242, 255)),

    Settings.getColor("cinderella.color.pastell.21", new Color(212, 163, 255)),

    Settings.getColor("cinderella.color.pastell.22", new Color(255, 189, 119)),
  };

  /**
   * Static fields are set up in the order they appear, so this must stay after PALETTE; its owner
   * is a separate ColorScheme that nothing else refers to.
   */
  public static ColorTable defaultColors = new ColorTable(PALETTE, new ColorScheme());

  /**
   * Five separate tables from the same palette, each owned by this scheme, so one role's colours
   * can change without the others.
   */
  public ColorScheme() {
    fillColors = new ColorTable(PALETTE, this);
    lineColors = new ColorTable(PALETTE, this);
    pointColors = new ColorTable(PALETTE, this);
    textColors = new ColorTable(PALETTE, this);
    highlightColors = new ColorTable(PALETTE, this);
  }


  public void setMixFactor(double factor) {
    mixFactor = factor;
    fireChange("MIXFACTOR");
  }


  public void setBackground(Color color) {
    background = color;
    fireChange("BACKGROUND");
  }


  public void setSelectionColor(Color color) {
    selection = color;
    // Observers receive the tag HIGHLIGHT for a change of the selection colour.
    fireChange("HIGHLIGHT");
  }


  public void setBlackColor(Color color) {
    black = color;
    fireChange("BLACK");
  }


  public Color getBackground() {
    return background;
  }


  /**
   * Black toward background through the cached mixer; blendBlackToBackgroundSoft does the same mix
   * through the RGB mixer.
   */
  public Color blendBlackToBackground(double weight) {
    return ColorUtil.mixClampedCached(black, background, weight, mixFactor);
  }


  public Color getBlackColor() {
    return black;
  }


  public Color getSelectionColor() {
    return selection;
  }


  /**
   * The line colour of the palette index i; an index outside the palette (-1 for a colour given
   * directly) gives black.
   */
  public Color getColor(int i) {
    if (lineColors == null || i < 0 || i >= lineColors.colors.length) {
      return black;
    }
    return lineColors.getColor(i);
  }


  public Color blendBlackToBackgroundSoft(double weight) {
    return ColorUtil.mixClampedRgb(black, background, weight, mixFactor);
  }


  public Color blendSelectionToBackground(double weight) {
    return ColorUtil.mixClampedCached(selection, background, weight, mixFactor);
  }


  /**
   * Both ends of the mix are the background, so only weight and mixFactor shape the result.
   */
  public Color scaleBackground(double weight) {
    return ColorUtil.mixClampedCached(background, background, weight, mixFactor);
  }


}
