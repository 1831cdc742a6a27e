/*
 * Draws a force field from a complex-valued function. At each sample position the backend asks
 * for, x and the negated y are bound to the x and y variables and to the current variable as the
 * complex x - iy. The real and imaginary parts of the function's value become the field vector.
 * readModifiers fills style and colorFunction first, and drawing happens only while the kernel is
 * enabled.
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

public class OpDrawComplexForceField extends OpDrawForceFieldAbstract {

  public OpDrawComplexForceField(CindyScriptCompiler kernel) {
    super(kernel);
  }

  public DoublePoint fieldVector = new DoublePoint();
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
  public Complex pos = new Complex();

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
        // The position is dehomogenized in place, so xr and yr are plain coordinates before they
        // are read.
        position.dehomogenize();

        posX.assign(position.xr);
        posY.assign(-position.yr);
        pos.assign(position.xr, -position.yr);
        getXVariable().setValue(posX);
        getYVariable().setValue(posY);
        FormulaNode.variableOf(kernel.symbolTable).setValue(pos);
        Element value = fieldFunction.getResultType();
        // A missing or non-numeric value gives a zero vector instead of stopping the field.
        if (value == null || value.getKind() != 2) {
          fieldValue.x = 0.0;
          fieldValue.y = 0.0;
          // fieldValue is the parent's single buffer; every call returns it and overwrites it.
          return fieldValue;
        }
        Complex vector = (Complex) value;
        fieldValue.x = vector.re;
        fieldValue.y = vector.im;
        return fieldValue;
      }

      @Override
      public Matrix2 projectOn(Vec position, DoublePoint vector) {
        // A color is returned only when the color function yields a Matrix2 passing isTriangle;
        // otherwise the result is null.
        if (colorFunction != null) {
          FormulaNode.variableOf(kernel.symbolTable).setValue(new Complex(position.xr, -position.yr));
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
