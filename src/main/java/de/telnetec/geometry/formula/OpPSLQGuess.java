/*
 * Turns a complex value into a short formula string by asking the PSLQ routine for small integer
 * relations. A real value is tried against pi and against a quadratic, and the candidate with the
 * smaller largest coefficient wins if it matches within 1e-12. A non-real value is rebuilt, from
 * its rational real part and rational squared modulus, as a root of a quadratic. The formatting
 * helpers record their match distance in error, which guessFormula reads right after each call.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.PSLQ;

import de.telnetec.math.Complex;

public class OpPSLQGuess extends Unary
{
  public OpPSLQGuess(CindyScriptCompiler k)
  {
    super(k);
  }

  /**
   * Signs are moved onto the result, so gcd(-4, 6) is -2; nonnegative inputs run Euclid's
   * algorithm.
   */
  private long gcd(long a, long b)
  {
    if (a < 0)
      return -gcd(-a, b);
    if (b < 0)
      return -gcd(a, -b);
    // note: here both a>=0 and b>=0.
    if (a < b)
      return gcd(b, a);
    // note: here a>=b.
    if (b == 0)
      return a;
    return gcd(b, a % b);
  }

  /**
   * Asks for integers with a*x + b*1 + c*scale = 0 and accepts the result only when c == 0, so
   * that x = -b/a; returns [a, b] rounded, or null otherwise.
   */
  private long[] findRational(double x)
  {
    double scale = 8.539734222673566;
    double mag = 10000;
    double[] ebulk = PSLQ.findRelation(new double[] { x, 1, scale }, 15);
    if (ebulk == null || ebulk[2] != 0)
      return null;
    long[] cf = new long[] { Math.round(ebulk[0]), Math.round(ebulk[1]) };
    return cf;
  }

  private String guessFormula(Complex c)
  {
    if (c.isZero())
      return "0";

    if (!c.isReal())
    {
      return guessComplexString(c);
    }
    double x = c.re;
    double p2 = x * x;
    double pi = Math.PI;
    double mag = 1;

    // integer relation between pi, x and 1
    double[] ebulk = PSLQ.findRelation(new double[] { pi, x, mag }, 15);

    String resultPI = "";
    String resultROOT = "";

    String result = "" + c.re;
    double massPI = 100000;
    double errorPI = 10000;
    if (ebulk != null && (massPI = maxAbs(ebulk)) < 3000)
    {
      resultPI = formatWithPi(c.re, ebulk[0], -ebulk[1], ebulk[2]);
      errorPI = error;
    }
    // integer relation between x^2, x and 1
    double[] sqrtbulk = PSLQ.findRelation(new double[] { p2, x, mag }, 15);
    double massroot = 100000;
    double errorROOT = 10000;
    // The quadratic candidate carries a penalty of 10 on its size, so pi wins when the largest
    // coefficients are equal.
    if (sqrtbulk != null && (massroot = 10 + maxAbs(sqrtbulk)) < 9000)
    {
      resultROOT = formatQuadraticRootApprox(c.re, sqrtbulk[0], sqrtbulk[1], sqrtbulk[2]);
      errorROOT = error;
    }

    // When the sizes are equal, or when the errors are 1e-12 or more, the plain decimal string
    // stays.
    if (massPI < massroot && errorPI< 1e-12)
      result = resultPI;
    if (massroot < massPI && errorROOT < 1e-12)
      result = resultROOT;
    return result;
  }

  private double maxAbs(double[] v)
  {
    double r = Math.abs(v[0]);
    if (Math.abs(v[1]) > r)
      r = Math.abs(v[1]);
    if (Math.abs(v[2]) > r)
      r = Math.abs(v[2]);
    return r;
  }

  /**
   * Folds both signs into one leading + or -, reduces by gcd and drops a denominator of 1; (6, -4)
   * gives -3/2.
   */
  private String formatFraction(long top, long bot)
  {
    int vz = 1;
    if (top < 0)
    {
      top *= -1;
      vz *= -1;
    }
    if (bot < 0)
    {
      bot *= -1;
      vz *= -1;
    }
    long g = gcd(top, bot);
    top = top / g;
    bot = bot / g;
    String prefx = "";
    if (vz == 1)
      prefx = "+";
    if (vz == -1)
      prefx = "-";
    String res;
    if (bot == 1)
      res = prefx + top;
    else
      res = prefx + top + "/" + bot;
    return res;

  }

  // largest i <= 3000 whose square divides a
  private long necst(long a)
  {
    // E.g. 72 gives 6, since 36 divides 72 and no larger square does; i = 1 always divides.
    for (long i = 3000; i > 0; i--)
      if (a % (i * i) == 0)
        return i;
    return 1;
  }

  /**
   * Writes a root of ainv*t^2 + b*t + c as -b/(2ainv) plus a simplified square-root term; for x =
   * y = 1 with coefficients -1, 2, -2 this gives +1+1*sqrt(-1).
   */
  private String formatQuadraticRoot(double x, double y, long ainv, long b, long c)
  {
    String prefx = formatFraction(-b, 2 * ainv);
    long delta = b * b - 4 * c * ainv;
    long nst = necst(delta);
    delta /= nst * nst;
    String proot = formatFraction(nst, Math.abs(2 * ainv));
    String rest = proot + "*sqrt(" + delta + ")";

    String crest = "";
    if (rest.startsWith("+"))
    {
      crest = "-" + rest.substring(1);
    }
    if (rest.startsWith("-"))
    {
      crest = "+" + rest.substring(1);
    }
    double x2 = -(double) b / (2.0 * ainv);
    double delta2d = ((double) b * b - 4.0 * c * ainv) / (4.0 * ainv * ainv);
    double wurzeldet = Math.sqrt(-delta2d);
    double mwurzeldet = -Math.sqrt(-delta2d);

    if (prefx.equals("+0") || prefx.equals("-0"))
      prefx = "";
    // the imaginary part selects the sign of the root
    if (Math.abs(y - wurzeldet) < Math.abs(y - mwurzeldet))
      return prefx + rest;
    return prefx + crest;
  }

  /**
   * Rounds the PSLQ coefficients and formats whichever root of ai*t^2 + bi*t + ci lies nearer x,
   * storing that distance in error; for [1, 0, -2] and x near 1.414 it returns +1*sqrt(2).
   */
  private String formatQuadraticRootApprox(double x, double ainv, double b, double c)
  {
    long ai = Math.round(ainv);
    long bi = Math.round(b);
    long ci = Math.round(c);

    String prefx = formatFraction(-bi, 2 * ai);
    long delta = bi * bi - 4 * ci * ai;
    long nst = necst(delta);
    delta /= nst * nst;
    String proot = formatFraction(nst, 2 * ai);
    String rest = proot + "*sqrt(" + delta + ")";

    String crest = "";
    double x2 = -b / (2.0 * ainv);
    double delta2d = (b * b - 4.0 * c * ainv) / (4.0 * ainv * ainv);

    // With delta2d positive the square-root term is made positive to match pvec, and crest is its
    // negation to match mvec.
    if (delta2d > 0 && rest.startsWith("-"))
      rest = "+" + rest.substring(1);
    if (delta2d < 0 && rest.startsWith("+"))
      rest = "-" + rest.substring(1);
    if (rest.startsWith("+"))
      crest = "-" + rest.substring(1);
    if (rest.startsWith("-"))
      crest = "+" + rest.substring(1);
    double pvec = (x2 + Math.sqrt(delta2d));
    double mvec = (x2 - Math.sqrt(delta2d));

    if (prefx.equals("+0") || prefx.equals("-0"))
      prefx = "";
    if (Math.abs(x - pvec) < Math.abs(x - mvec))
    {
      error = Math.abs(x - pvec);
      return prefx + rest;
    }
    else
    {
      error = Math.abs(x - mvec);
      return prefx + crest;
    }
  }

  /**
   * Distance between the input and the last formatted candidate, written by formatWithPi and
   * formatQuadraticRootApprox.
   */
  public double error = 0;

  private String guessComplexString(Complex c)
  {
    double x = c.re;
    double y = c.im;

    long[] zx = findRational(x);
    long[] zsq = findRational(x * x + y * y);

    if (zx != null && zsq != null)
    {
      // With zx = [a, b] and zsq = [p, q], x = -b/a and x^2 + y^2 = -q/p, so these coefficients
      // form -a*p times t^2 - 2x*t + (x^2 + y^2), whose roots are x ± iy.
      return formatQuadraticRoot(x, y, -zx[0] * zsq[0], -zx[1] * zsq[0] * 2, zx[0] * zsq[1]);
    }
    return c.toString();
  }

  /**
   * Formats (vfix + pibas*pi)/bas as a rational part followed by a pi multiple, dropping a zero
   * part and a leading +.
   */
  private String formatWithPi(double x, double pibas, double bas, double vfix)
  {
    String pstring = "";
    if (pibas != 0)
    {
      long bi = Math.round(pibas);
      long ai = Math.round(bas);
      pstring = formatFraction(bi, ai) + "*pi";
    }
    String vstring = "";
    if (vfix != 0)
      vstring = formatFraction(Math.round(vfix), Math.round(bas));

    error = Math.abs(x - (vfix / bas + pibas * Math.PI / bas));
    String r = "";
    if (vstring.equals("") && pstring.equals(""))
      r = "0";
    if (vstring.equals("") && !pstring.equals(""))
      r = pstring;
    if (!vstring.equals("") && pstring.equals(""))
      r = vstring;
    r = vstring + pstring;
    if (r.startsWith("+"))
      return r.substring(1);
    else
      return r;
  }

  public Element getResultType()
  {
    if (operand == null)
      return null;

    Element e = resolve(operand);

    if (e != null && e.getKind() == 2)
    {
      FormulaString fs = asFormulaString();
      // A null guess becomes the text no guess.
      if (guessFormula((Complex) e) == null)
        fs.setValue("no guess");
      else
        fs.setValue(guessFormula((Complex) e));
      return fs;
    }
    return null;
  }
}
