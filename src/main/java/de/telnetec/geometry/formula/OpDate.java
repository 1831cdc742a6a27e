/*
 * Evaluates to a three-element list [year, week of year, day of month], read from the default
 * Calendar on every call.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

import java.util.Calendar;

public class OpDate extends Term {

  public OpDate(CindyScriptCompiler kernel) {
    super(kernel);
  }

  /**
   * The three Complex fields are reused on every evaluation. Only their re parts are written, so
   * the imaginary parts stay as the constructor made them.
   */
  public Complex day = new Complex();
  public Complex week = new Complex();
  public Complex year = new Complex();

  @Override
  public Element getResultType() {
    Matrix2 list = asPoints();
    list.add(year);
    list.add(week);
    list.add(day);
    Calendar calendar = Calendar.getInstance();
    year.re = calendar.get(Calendar.YEAR);
    week.re = calendar.get(Calendar.WEEK_OF_YEAR);
    day.re = calendar.get(Calendar.DAY_OF_MONTH);

    return list;
  }
}
