/*
 * Reuses the inherited midpoint projection tool, reporting two arguments.
 */
package de.telnetec.modes;

import app.construction.MidpointProjectionTool;
import app.construction.Layer;

public final class DefineSimilarityTrans extends MidpointProjectionTool implements Layer  {
  public int getArgumentCount() {
    return 2;
  }
}
