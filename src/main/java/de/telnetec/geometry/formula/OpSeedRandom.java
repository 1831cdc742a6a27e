/*
 * Reseeds the shared random generator in ElementComparators with the argument and always yields
 * zero.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.ElementComparators;

import de.telnetec.math.Complex;

public class OpSeedRandom extends OpCFunct {
    public OpSeedRandom(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    public void apply(Complex r, Complex a) {
      // The cast truncates the real part toward zero, so 3.9 seeds as 3, and the imaginary part is
      // ignored.
      ElementComparators.random.setSeed((long)a.re);
      r.assign(0.0,0.0);
    }

}
