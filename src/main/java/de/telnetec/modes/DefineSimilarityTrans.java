package de.telnetec.modes;

import app.construction.MidpointProjectionTool;
import app.construction.PaintLayer;

public final class DefineSimilarityTrans extends MidpointProjectionTool implements PaintLayer  {
  /**
   * This mode takes two arguments; the rest of its behaviour comes from the parent.
   */
  public int getArgumentCount() {
    return 2;
  }
}
