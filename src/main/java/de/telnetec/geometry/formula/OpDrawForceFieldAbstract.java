/*
 * Shared base for the force-field operators. It holds the ForceFieldStyle, the fieldValue buffer
 * and the optional per-position colorFunction, and readModifiers fills them from the call's
 * modifiers. readModifiers resets every style setting to its default and saves the backend state.
 * finish restores that state when dirty is set.
 */
package de.telnetec.geometry.formula;

import app.construction.ColorUtil;
import app.construction.CindyScriptCompiler;
import app.construction.DoublePoint;
import app.construction.FormulaNode;
import app.construction.BooleanValue;
import app.construction.Element;
import app.construction.ForceFieldStyle;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;

public class OpDrawForceFieldAbstract extends Term {

  public Vec velocity = new Vec();
  public Vec origin = new Vec();
  public Vec corner = new Vec();
  public Vec delta = new Vec();
  public Vec center = new Vec();
  /**
   * fieldValue is the single DoublePoint that the subclasses' project methods fill and return.
   */
  public DoublePoint fieldValue = new DoublePoint();
  public ForceFieldStyle style = new ForceFieldStyle();
  public FormulaNode colorFunction;
  public boolean dirty;

  public OpDrawForceFieldAbstract(CindyScriptCompiler kernel) {
    super(kernel);
  }

  public void finish() {
    if (dirty)
      kernel.getGeometryBackend().restoreState();
  }

  public void readModifiers() {
    dirty = false;
    style.strength = 1;
    style.maxLength = 10;
    style.cellSize = 10;
    style.noise = 10;
    style.damping = 0.1;
    style.mode = 0;
    // This call is unconditional, so dirty is true after every readModifiers call. The state is
    // saved before any linecolor modifier changes it.
    dirty = refreshIfChanged(dirty);

    style.colorA = Color.red;
    style.colorB = Color.blue;
    style.colorByFunction = false;
    style.colorFunction = null;
    colorFunction = null;

    for (int i = 0; i < getValues().size(); i++) {
      OpModifyer modifyer = (OpModifyer) getValues().get(i);

      String label = modifyer.getLabel();
      // The hash variable is cleared before each slot is evaluated, so no value from earlier work
      // is bound to it.
      kernel.symbolTable.hashVariable.setValue((Element) null);
      Element param = modifyer.getSlot().getResultType();

      // color and color1 set colorA when the slot yields a Matrix2 passing isTriangle. Any other
      // slot, including one that evaluates to null, is kept as colorFunction for evaluation per
      // position; if several are given, the last one wins.
      if (label.equals("color") || label.equals("color1")) {
        if (param != null && param.getKind() == 14 && ((Matrix2) param).isTriangle()) {
          style.colorA = ColorUtil.colorOfElement((Matrix2) param);
        } else if (modifyer.getSlot() != null) {
          // anything other than a color is evaluated per position
          style.colorFunction = modifyer.getSlot();
          colorFunction = modifyer.getSlot();
          style.colorByFunction = true;
        }
      }

      if (label.equals("color2") && param != null && param.getKind() == 14) {
        style.colorB = ColorUtil.colorOfElement((Matrix2) param);
      }

      if (label.equals("linecolor") && param != null && param.getKind() == 14) {
        kernel.getGeometryBackend().setLineColor((Matrix2) param);
      }

      if (label.equals("factor") && param != null && param.getKind() == 2) {
        style.strength = ((Complex) param).re;
      }

      if (label.equals("needlesize") && param != null && param.getKind() == 2) {
        // needlesize is halved into maxLength, so needlesize 20 gives maxLength 10, the same as
        // the default.
        style.maxLength = ((Complex) param).re / 2.0;
      }

      if (label.equals("jitter") && param != null && param.getKind() == 2) {
        style.noise = ((Complex) param).re;
      }

      if (label.equals("move") && param != null && param.getKind() == 2) {
        style.damping = ((Complex) param).re;
      }

      if (label.equals("resolution") && param != null && param.getKind() == 2) {
        style.cellSize = ((Complex) param).re;
      }

      // stream sets mode 1 for true and 0 for false; without it, mode stays at the default 0.
      if (label.equals("stream") && param != null && param.getKind() == 1) {
        if (((BooleanValue) param).value) {
          style.mode = 1;
        } else {
          style.mode = 0;
        }
      }
    }
  }

  /**
   * Saves the backend state only when condition is false, and always returns true, so a caller
   * that stores the result saves only once.
   */
  public boolean refreshIfChanged(boolean condition) {
    if (!condition) {
      kernel.getGeometryBackend().saveState();
    }
    return true;
  }
}
