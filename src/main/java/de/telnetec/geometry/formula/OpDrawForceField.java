/*
 * Draws a force field from a real function of the position. At each sample point the backend
 * requests, the dehomogenized x and negated y are bound to the x and y variables, and to the
 * current variable as the pair [x, -y]. A value passing isSegment is used as the vector, a number
 * is taken as a slope, and anything else gives a zero vector. Color comes from the optional color
 * function through projectOn, and the field is drawn only while the kernel is enabled.
 */
package de.telnetec.geometry.formula;

import app.construction.ShapeFactory;
import app.construction.CindyScriptCompiler;
import app.construction.DoublePoint;
import app.construction.FormulaNode;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawForceField extends OpDrawForceFieldAbstract {

  public OpDrawForceField(CindyScriptCompiler kernel) {
    super(kernel);
  }

  public DoublePoint vectorBuffer = new DoublePoint();
  public FormulaNode fieldFunction;

  @Override
  public Element getResultType() {
    fieldFunction = (FormulaNode) arguments.get(0);
    if (fieldFunction == null)
      return null;

    if (kernel.enabled)
      drawField();

    return null;
  }

  public Complex posX = new Complex();
  public Complex posY = new Complex();
  /**
   * pos is reused for every sample and holds the posX and posY objects that were just reassigned.
   */
  public Matrix2 pos = new Matrix2();

  private void drawField() {
    readModifiers();

    ShapeFactory factory = new ShapeFactory() {

      @Override
      public void activate() {
      }

      @Override
      public void deactivate() {
      }

      @Override
      public DoublePoint project(Vec position) {
        position.dehomogenize();

        posX.assign(position.xr);
        posY.assign(-position.yr);
        // Clearing first keeps pos at exactly two entries; without it, each sample would append
        // two more.
        pos.clear();
        pos.add(posX);
        pos.add(posY);
        getXVariable().setValue(posX);
        getYVariable().setValue(posY);
        FormulaNode.variableOf(kernel.symbolTable).setValue(pos);
        Element value = fieldFunction.getResultType();
        if (value != null && value.getKind() == 14 && ((Matrix2) value).isSegment()) {
          Vec2 vector = ((Matrix2) value).toVec2();
          fieldValue.x = vector.xr;
          fieldValue.y = vector.yr;
          return fieldValue;
        }
        // a number is taken as the slope of the field direction
        if (value != null && value.getKind() == 2) {
          // For example, a value of 2 gives fieldValue (1, 2).
          fieldValue.x = 1.0;
          fieldValue.y = ((Complex) value).re;
          return fieldValue;
        }
        fieldValue.x = 0.0;
        fieldValue.y = 0.0;
        return fieldValue;
      }

      @Override
      public Matrix2 projectOn(Vec position, DoublePoint vector) {
        if (colorFunction != null) {
          // Here the position is passed as a fresh pair rather than through pos, with y negated as
          // in project.
          FormulaNode.variableOf(kernel.symbolTable).setValue(Matrix2.pair(position.xr, -position.yr));
          Element colorValue = colorFunction.getResultType();
          if (colorValue != null && colorValue.getKind() == 14 && ((Matrix2) colorValue).isTriangle())
            return (Matrix2) colorValue;
        }
        return null;
      }
    };
    kernel.getGeometryBackend().drawForceField(factory, style);
  }
}
