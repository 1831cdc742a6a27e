/*
 * Supplies the analyzers and value consumers for a graph algorithm, each set built on first
 * request and then cached. Both builders read the GraphAlgorithmTool from
 * algorithm.getElementStyle() and throw IllegalStateException while it is null.
 */
package de.telnetec.strokes;

import app.construction.InfoMenuItem;
import app.construction.Analyzer;
import app.construction.MenuTool;
import app.construction.ValueConsumer;
import app.construction.SegmentTool;
import app.construction.AlgorithmBase;
import app.construction.PointRenderer;
import app.construction.StepTool;
import app.construction.ClickDetector;
import app.construction.GraphAlgorithmTool;

public class ScribbleGraph extends AlgorithmBase {
  private Analyzer[] algorithms;
  /**
   * Five entries, as many as getAlgorithms builds; the same array is returned each time.
   */
  private boolean[] visibleFlags = { true, true, true, true, true };
  private ValueConsumer[] subAlgorithms;
  private boolean[] flags = { true };

  public Analyzer[] getAlgorithms() {
    checkAlgorithm();
    // Built once, so later calls return the cached array even if the solver has since changed.
    if (algorithms == null) {
        algorithms = new Analyzer[] { new ClickDetector(), new StepTool(new int[] {5}), new SegmentTool(getSolver()), new MenuTool(), new InfoMenuItem() };
    }
    return algorithms;
  }

  private void checkAlgorithm() {
    if (getSolver() == null) {
      throw new IllegalStateException("need to call setAlg() first");
    }
  }
  
  public boolean[] getVisibleFlags() {
    return visibleFlags;
  }

  public ValueConsumer[] getSubAlgorithms() {
    checkAlgorithm();
    if (subAlgorithms == null) {
      PointRenderer markPec = new PointRenderer();
      // The point renderer takes its marker colour from the solver's special colour.
      markPec.setMarkerColor(getSolver().getSpecialColor());
      subAlgorithms = new ValueConsumer[] { markPec };
    }
    return subAlgorithms;
  }

  public boolean[] getFlags() {
    return flags;
  }

  public GraphAlgorithmTool getSolver() {
    return algorithm.getElementStyle();
  }
}
