/*
 * Greater-or-equal for the comparison base: numbers compare by real part only, ignoring imaginary
 * parts, and strings by String.compareTo. So "b" >= "a" holds, while "B" >= "a" does not, because
 * character codes are compared.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;

import de.telnetec.math.Complex;

public class OpGe extends OpComp
{
    public OpGe(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public boolean compareComplex(Complex k1, Complex k2)
    {
        return k1.re >= k2.re;
    }

    public boolean compareString(String s1, String s2)
    {
        return s1.compareTo(s2) >= 0;
    }
}
