/*
 * Maps a kind-2 operand, cast to Complex, to a three-entry Matrix2 of red, green and blue in [0,
 * 1] for that hue at full saturation and brightness; other operands give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Complex;

import java.awt.Color;

public class OpHue extends Unary {

    public OpHue(CindyScriptCompiler k) {
	super(k);
    }

    public Element getResultType() {
	if (operand == null)
	    return null;

	Element a = operand.getResultType();
	
	if ((a != null) && (a.getKind() == 2)) {
	    Matrix2 out = new Matrix2();
	    Complex c = (Complex) a;	
	    float fhue = (float)c.re;
		float fsat =  (float)1;
		float fbri = (float)1;
		// Only the fractional part of the real part is used, so 1.25 and -0.75 both give hue 0.25.
		float h = Math.min(Math.max(fhue - (float) Math.floor(fhue), 0), 1);
		float s = Math.min(Math.max(fsat, 0), 1);
		float b = Math.min(Math.max(fbri, 0), 1);
	    
	    int nnn = Color.HSBtoRGB(h, s, b);
		// HSBtoRGB packs the channels into one int; hue 0.25 yields 128, 255, 0, about (0.502, 1,
		// 0).
		int red =  (nnn >> 16) & 0xFF;
		int green =  (nnn >> 8) & 0xFF;
	    int blue =  (nnn >> 0) & 0xFF;
	    out.add(new Complex(red/255.0));
	    out.add(new Complex((green/255.0)));
	    out.add(new Complex(blue/255.0));
	    return out;
	}
	return null;
    }
}
