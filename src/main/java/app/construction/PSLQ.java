package app.construction;

/**
 * The integer relation search that the script's guess function uses, under the name its callers
 * know it by; EigenSolver does the work.
 */
public class PSLQ {

  /**
   * Integer coefficients a with a·x = 0 for the three numbers x, found to about the given number
   * of decimals, or null where none turns up.
   */
  public static double[] findRelation(double[] x, int precision) {
    return EigenSolver.computeEigenvalues(x, precision);
  }
}
