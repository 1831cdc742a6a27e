/*
 * Draws the graph of a script function by sampling it and sending segments and marker points to
 * the geometry backend. getResultType picks the plotted variable and probes the function once. It
 * then runs plotCurve for numeric results or plotParametric for segment-like results. Both paths
 * call readModifiers first, which reads the named options, saves the backend state before the
 * first style change and keeps color and alpha formulas for applyColorAndAlpha; endStyle restores
 * that state afterwards. plotCurve passes a window of the last four sample values to plotSegment,
 * which places zeros, extrema and inflections.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.ViewPort;
import app.construction.ViewRegistry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.EuclideanPort;

import java.util.Vector;

public class OpPlot extends Term {

    /* Plots a function. Looks for the variable # first, then for the
     * only variable or one without value, then for x, y and t. 
     * The range of a curve is read from the viewport. */

    public Variable variable;
    /**
     * function is reread from argument 0 on every getResultType call.
     */
    public FormulaNode function;
    /**
     * readModifiers sets these when color or alpha is not a constant. They are evaluated again for
     * every sample, so they can depend on the plotted variable.
     */
    public FormulaNode colorFormula,alphaFormula;

    public boolean drawCurve = true;
    public boolean showMinima = false;
    public boolean showMaxima = false;
    public boolean zeroFound = false,showZeros = false;
    public boolean showInflections = false;
    public boolean styleChanged;

    public boolean colorIsFormula = false,alphaIsFormula = false;

    /**
     * Formulas for the integral strip color and for the lower edge of the strips; the lower edge
     * is zero unless integralzero yields a number.
     */
    public FormulaNode integralColorFormula, integralZeroFormula;
    public boolean integralIsFormula = false;
    public boolean hasIntegralZero = false;
    public Vec integralColor = new Vec(0.8,0.8,0.8);
    public boolean showIntegral = false;
    /**
     * Scratch vectors reused for every segment and point sent to the backend.
     */
    public Vec segX = new Vec(),segY = new Vec();
    /**
     * currentValue holds the sample being drawn and savedValue the one before it. pointValue holds
     * the extra position evaluated for extrema and inflections.
     */
    public Complex currentValue = new Complex();
    public Complex pointValue = new Complex();
    public Complex savedValue = new Complex();
    public Vec maxColor = new Vec(0.8,0,0);
    public Vec minColor = new Vec(0.0,0.8,0);
    public Vec zeroColor = new Vec(0,0,0.8);
    public Vec inflectionColor = new Vec(0.8,0.8,0);
    /**
     * now is the current parametric point; old refers to the same object as lastPoint.
     */
    public Vec2 old,now;

    /**
     * Points where a Euclidean view's left and right outer lines meet the x axis; their real x
     * parts become minx and maxx.
     */
    public Vec min = new Vec();
    public Vec max = new Vec();

    /**
     * Flags and values of the start, stop and steps options; readModifiers clears the flags on
     * every plot.
     */
    public boolean hasStart = false,hasStop = false,hasSteps = false;
    public double startV,stopV,steps,pxlres;
    public double minx,maxx,width;

    /**
     * The last numeric value and the last parametric point drawn; each new segment starts from
     * them.
     */
    public Complex lastValue = new Complex();
    public Vec2 lastPoint = new Vec2();

    public OpPlot(CindyScriptCompiler evaluator) {
	super(evaluator);
    }

    /**
     * Always returns null, because the plot is drawn as a side effect. Nothing is drawn while the
     * kernel is disabled or when the probe gives neither a number nor a segment.
     */
    public Element getResultType() {
        function = (FormulaNode) (arguments.get(0));
        if(function == null)
        	return null;
        	

	if (!kernel.enabled) 
	    return null;

        variable = findVariable();
        // advance is balanced by retreat below, and both plot paths run between the two calls.
        variable.advance();

	// probe the result type of the function at a sample value
	currentValue.assign(14.457);
        variable.setValue(currentValue);

        Element type = function.getResultType();
        if (type!=null && type.getKind()==2) {
	    plotCurve();
        } else if (type!=null && type.getKind()==14 && ((Matrix2)type).isSegment()) {
            plotParametric();
        }

        variable.retreat();

        return null;
    }

	public Variable findVariable() {
		// warnNothingAdded fills names with the function's Variable nodes. Each later loop runs
		// only when the earlier ones found nothing, so a variable named # wins over all others. A
		// function with a single variable uses it whatever its name.
		Vector names = new Vector();
		function.warnNothingAdded(names);
		for (int i=0;i<names.size();i++) {
		    Variable var = (Variable) names.elementAt(i);
		    if (var.name.equals("#"))
			return var;
		}
		if (names.size()==1)
		    return ((Variable) names.get(0));
		for (int i=0;i<names.size();i++) {
		    Variable var = (Variable) names.elementAt(i);
		    if (var.getResultType()==null)
			return var;
		}
		for (int i=0;i<names.size();i++) {
		    Variable var = (Variable) names.elementAt(i);
		    if (var.name.equals("x"))
			return var;
		}
		for (int i=0;i<names.size();i++) {
		    Variable var = (Variable) names.elementAt(i);
		    if (var.name.equals("y"))
			return var;
		}
		for (int i=0;i<names.size();i++) {
		    Variable var = (Variable) names.elementAt(i);
		    if (var.name.equals("t"))
			return var;
		}
		// If none of the function's variables matches, the plot variable is taken from the
		// kernel's symbol table.
		return variableOf(kernel.symbolTable);
	}

    private void plotCurve()
    {
        // pxlres is reset before readModifiers, so a pxlres option lasts only for this plot. With
        // 1, the step is the x range divided by the view width plus one.
        pxlres = 1;
        variable.setValue((Element)null);
        // Window of the last function values, newest first: a1, a2, b2, b1. The window starts out
        // as NaN, so a test that needs a sample not yet taken does not fire.
        double a1 = Double.NaN, a2 = Double.NaN, b2 = Double.NaN, b1 = Double.NaN;
	// The marker and integral flags are cleared here rather than in readModifiers, so they are on
	// only when this plot's options set them.
	zeroFound = false;
	showZeros = false;
        showInflections = false;
        showMinima = false;
        showMaxima = false;
	showIntegral = false;
        drawCurve = true;
        double stepSize = 1;

        readModifiers();
        ViewRegistry reg = kernel.getConstructionContext().ports; 
        // Each Euclidean view overwrites the range, so the last one decides minx, maxx and
        // stepSize. With none, minx and maxx keep their earlier values and stepSize stays 1. For
        // example, a view from -5 to 5 that is 499 pixels wide gives stepSize 1*10/500 = 0.02.
        for (int i=0; i<reg.getViewCount() && !checkAborted(); i++) {
            ViewPort vp = reg.getView(i);
            if (vp instanceof EuclideanPort) {
		EuclideanPort eu = (EuclideanPort) vp;
		min.assign(eu.outerLeft).cross(Vec.X_AXIS).dehomogenize();
                max.assign(eu.outerRight).cross(Vec.X_AXIS).dehomogenize();
                minx = min.xr;
		maxx = max.xr;
		width = eu.getWidth()+1;

		stepSize = pxlres * (maxx-minx) / width;
            }


	}
        // start and stop only narrow the visible range: for a view from -5 to 5, start 0 gives
        // minx 0, while start -10 leaves minx at -5.
        if(hasStart)
            minx = Math.max(minx, startV);
        if(hasStop)
            maxx = Math.min(maxx, stopV);

        // The first numeric sample only sets lastValue; drawing begins with the second.
        boolean gotfirst = false;
        for (double x=minx; x<maxx; x+=stepSize) {
            // savedValue keeps the previous x, so each segment runs from the previous sample to
            // the current one.
            savedValue.assign(currentValue);
            currentValue.assign(x);
            variable.setValue(currentValue);

            /* Plot formula */
            Element result = function.getResultType();

            // The color and alpha formulas are evaluated after the variable is set, so they see
            // the current x.
            applyColorAndAlpha();

	    if (result!=null && result.getKind()==2 && lastValue!=null && lastValue.getKind()==2) {
		Complex value = (Complex) result;
		if (gotfirst) {
		    if (showIntegral) {
			// The strip uses its own color and puts the old color back afterwards, so the curve
			// segment drawn next keeps the plot color.
			Matrix2 oldcolor = kernel.getGeometryBackend().saveColor();
			kernel.getGeometryBackend().setColor(integralColor);
			applyIntegralColor();
			Complex zero = getIntegralZero();
			// The strip is a segment at the current x, from the function value to the integral
			// zero.
			segX.assign(currentValue.re,currentValue.im,-value.re,-value.im,1,0);
			segY.assign(currentValue.re,currentValue.im,-zero.re,-zero.im,1,0);
			kernel.getGeometryBackend().drawSegment(segX,segY,false);
			kernel.getGeometryBackend().setColor(oldcolor);
		    }
		    if (this.drawCurve) {
			segX.assign(currentValue.re,currentValue.im,-value.re,-value.im,1,0);
			segY.assign(savedValue.re,savedValue.im,-lastValue.re,-lastValue.im,1,0);
			kernel.getGeometryBackend().drawSegment(segX,segY,false);
		    }
		}
		gotfirst = true;
		lastValue.assign(value);

		// Shifts the window by one: b1 drops out into c and the new value enters as a1. Until
		// enough samples exist, the NaN entries make the marker tests in plotSegment false.
		double c = b1;
		b1 = b2;
		b2 = a2;
		a2 = a1;
		a1 = value.re;
		plotSegment(a1, a2, b2, b1, c, stepSize, currentValue.re);
	    }
        }
        // Restores the backend state saved by readModifiers, which undoes the size, alpha and
        // color changes, including the per-sample ones.
        endStyle();
    }

    /**
     * Reapplies the color and alpha formulas for the current sample. A result of the wrong kind is
     * ignored and the previous setting stays.
     */
    private void applyColorAndAlpha() {
	if (colorIsFormula && colorFormula!=null) {
            Element color = colorFormula.getResultType();
            if (color!=null && color.getKind()==14 && ((Matrix2)color).isTriangle())
                kernel.getGeometryBackend().setColor((Vec) color.self());
        }
        if (alphaIsFormula && alphaFormula!=null) {
            Element alpha = alphaFormula.getResultType();
            if (alpha!=null && alpha.getKind()==2)
                kernel.getGeometryBackend().setAlpha(((Complex)alpha).re);
        }
    }
	

	/**
	 * Overrides integralColor when the integral option is a formula that yields a kind 14 value
	 * for which isTriangle holds.
	 */
	private void applyIntegralColor() {
		if (integralIsFormula && integralColorFormula!=null) {
		    Element color = integralColorFormula.getResultType();
		    if (color!=null && color.getKind()==14 && ((Matrix2)color).isTriangle())
			kernel.getGeometryBackend().setColor((Vec) color.self());
		}
	}

	/**
	 * Returns Complex.ZERO unless an integralzero formula was given and yields a number.
	 */
	private Complex getIntegralZero() {
		Complex ret = Complex.ZERO;
		if (hasIntegralZero && (integralZeroFormula!=null)) {
		    Element res = integralZeroFormula.getResultType();
		    if (res!=null && res.getKind()==2) {
			ret = (Complex) res;
		    }
		}
		return ret;
	}

    /**
     * a1 is the value at x, a2 at x-stepSize, b2 at x-2*stepSize and b1 at x-3*stepSize; each test
     * looks for a sign change between neighbours.
     */
    private void plotSegment(double a1, double a2, double b2, double b1, double c, double stepSize, double x)
    {
        kernel.getGeometryBackend().setPointSize(3);

        // A sign change between a2 and a1 marks a zero, placed by linear interpolation: with a1=1
        // and a2=-1 it lands at x - stepSize/2.
        if (showZeros && a1*a2<=0) {
            kernel.getGeometryBackend().setPointColor(zeroColor);
            double zero = x+stepSize*(a1/(a2-a1));
            segX.assign(zero,0,0,0,1,0);
            kernel.getGeometryBackend().drawPoint(segX);
        }
        
        // Here the slope changes sign at a2, so there is a turning point near x-stepSize.
        if ((showMinima || showMaxima) && (a1-a2)*(a2-b2)<=0) {
            /* calculate the vertex of the parabola through the last three values */
            double p = x-stepSize+stepSize*0.5*(b2-a1)/(b2-2*a2+a1);
            // Evaluating at p overwrites the variable's value; the loop sets it again before the
            // next sample.
            pointValue.assign(p);
            variable.setValue(pointValue);
            Element res = function.getResultType();
            segX.assign(p,0,-((Complex)res).re,0,1,0);

            // The curvature decides the marker: a1+b2 below 2*a2 is a maximum, as 0+0 < 2 in the
            // example above. An exactly straight triple draws nothing.
            if (a1+b2<2*a2 && showMaxima) {
                kernel.getGeometryBackend().setPointColor(maxColor);
                kernel.getGeometryBackend().drawPoint(segX);
            }
            if (a1+b2>2*a2 && showMinima) {
                kernel.getGeometryBackend().setPointColor(minColor);
                kernel.getGeometryBackend().drawPoint(segX);
            }
        }
	// The second differences around a2 and around b2 change sign. The marker therefore goes at
	// x-1.5*stepSize, halfway between those samples, and all four window entries are needed.
	if (this.showInflections &&
	    (a1-2*a2+b2) * (a2-2*b2+b1) <= 0) {
	    double p = x-1.5*stepSize;
	    pointValue.assign(p);
	    variable.setValue(pointValue);
	    Element res = function.getResultType();
	    segX.assign(p,0,-((Complex)res).re,0,1,0);
	    kernel.getGeometryBackend().setPointColor(this.inflectionColor);
	    kernel.getGeometryBackend().drawPoint(segX);
	}
    }
    
    /**
     * Samples the parameter from 0 to 100 in steps of 0.1 unless options say otherwise. start and
     * stop replace the range rather than clamping it. steps divides it evenly: start 0, stop 1 and
     * steps 50 give stepSize 0.02.
     */
    private void plotParametric()
    {
        readModifiers();

        double stepSize = 0.1;

        minx = 0;
        maxx = 100;

        if (hasStart)
            minx = startV;
        if (hasStop)
            maxx = stopV;
        if (hasSteps)
            stepSize = (maxx-minx)/steps;

        boolean gotfirst = false;
        for (double x=minx; x<maxx; x+=stepSize) {
            savedValue.assign(currentValue);
            currentValue.assign(x);
            variable.setValue(currentValue);

            Element result = function.getResultType();

            applyColorAndAlpha();

            if (result!=null && result.getKind()==14 && ((Matrix2)result).isSegment() && lastPoint!=null) {
                now = ((Matrix2) result).toVec2();
                // old is lastPoint itself, so the segment must be drawn before
                // lastPoint.assign(now) changes it.
                old = lastPoint;

                if (gotfirst) {
                    segX.assign(now.xr,now.xi,-now.yr,-now.yi,1,0);
                    segY.assign(old.xr,old.xi,-old.yr,-old.yi,1,0);
                    kernel.getGeometryBackend().drawSegment(segX,segY,false); 
                }
                gotfirst = true;

                lastPoint.assign(now);
            }
        }
        endStyle();
    }

    /**
     * Reads every modifier slot in order, so when a key appears twice the later slot wins. Unknown
     * keys are ignored.
     */
    private void readModifiers() {
        styleChanged = false;
        colorIsFormula = false;
        alphaIsFormula = false;
        hasStart = false;
        hasStop = false;
        hasSteps = false;
        integralIsFormula = false;
        hasIntegralZero = false;
        for (int i=0; i<getValues().size(); i++) {

            // scan modifiers for settings

            OpModifyer slot = (OpModifyer)getValues().get(i);
            String key = slot.getLabel();
            Element val = slot.getSlot().getResultType();

            if (key.equals("size"))
                if (val!=null && val.getKind()==2) {
                    // size, alpha and color change the backend, so markChanged saves its state
                    // before the first such change.
                    styleChanged = markChanged(styleChanged);
                    kernel.getGeometryBackend().setLineWidth(((Complex)val).re);
                }

            if (key.equals("alpha"))
               if (val!=null && val.getKind()==2) {
                   styleChanged = markChanged(styleChanged);
                   kernel.getGeometryBackend().setAlpha(((Complex)val).re);
               } else if (slot.getSlot()!=null) {
        	   styleChanged = markChanged(styleChanged);
        	   alphaFormula = slot.getSlot();
        	   alphaIsFormula = true;
               }

            if (key.equals("color"))
                if (val!=null && val.getKind()==14 && ((Matrix2)val).isTriangle()) {
                    styleChanged = markChanged(styleChanged);
                    kernel.getGeometryBackend().setColor((Matrix2) val);
                } else if (slot.getSlot()!=null) {
                    styleChanged = markChanged(styleChanged);
                    colorFormula = slot.getSlot();
                    colorIsFormula = true;
                } 
            if (key.equals("start"))
                if (val!=null && val.getKind()==2) {
                    startV = ((Complex)val).re;
                    hasStart = true;
                }

            if (key.equals("stop"))
                if (val!=null && val.getKind()==2) {
                    stopV = ((Complex)val).re;
                    hasStop = true;
                }

            if (key.equals("steps"))
                if (val!=null && val.getKind()==2) {
                    steps = ((Complex)val).re;
                    hasSteps = true;
                }

            // pxlres scales the curve step size; plotCurve resets it to 1 before each read.
            if (key.equals("pxlres"))
                if (val!=null && val.getKind()==2)
                    pxlres = ((Complex)val).re;

            if (key.equals("curve"))
                if (val!=null && val.getKind()==1)
                    drawCurve = ((BooleanValue)val).value;

            // extrema sets both minima and maxima: a boolean switches them, while a kind 14 value
            // turns them on and becomes their marker color. The minima, maxima, zeros and
            // inflections keys follow the same pattern for one marker each.
            if (key.equals("extrema"))
                if (val!=null && val.getKind()==1) {
                    showMinima = ((BooleanValue)val).value;
                    showMaxima = ((BooleanValue)val).value;
                }

            if (key.equals("extrema"))
                if (val!=null && val.getKind()==14) {
                    showMinima = true;
                    showMaxima = true;
                    minColor.assignFrom((Matrix2)val);
                    maxColor.assignFrom((Matrix2)val);
                }

            if (key.equals("maxima"))
                if (val!=null && val.getKind()==1) {
                    showMaxima = ((BooleanValue)val).value;
                }

            if (key.equals("maxima"))
                if (val!=null && val.getKind()==14) {
                    showMaxima = true;
                    maxColor.assignFrom((Matrix2)val);
                }

            if (key.equals("minima"))
                if (val!=null && val.getKind()==1) {
                    showMinima = ((BooleanValue)val).value;
                }

            if (key.equals("minima"))
                if (val!=null && val.getKind()==14) {
                    showMinima = true;
                    minColor.assignFrom((Matrix2) val);
                }

            if (key.equals("zeros"))
                if (val!=null && val.getKind()==1) {
                    showZeros = ((BooleanValue)val).value;
                }
            if (key.equals("zeros"))
                if (val!=null && val.getKind()==14) {
                    showZeros = true;
                    zeroColor.assignFrom((Matrix2) val);
                }

            if (key.equals("inflections"))
                if (val!=null && val.getKind()==1) {
                    showInflections = ((BooleanValue)val).value;
                }
            if (key.equals("inflections"))
                if (val!=null && val.getKind()==14) {
                    showInflections = true;
                    inflectionColor.assignFrom((Matrix2) val);
                }
            if (key.equals("integral"))
                if (val!=null && val.getKind()==1) {
                    showIntegral = ((BooleanValue)val).value;
                }

            // A color value fixes the strip color. Anything else with a slot becomes a formula,
            // which applyIntegralColor evaluates for each strip.
            if (key.equals("integral"))
        	if (val!=null && val.getKind()==14  && ((Matrix2)val).isTriangle()) {
		    this.integralColor.assignFrom((Matrix2) val);
		    showIntegral = true;
        	} else if (slot.getSlot()!=null) {
        	    integralColorFormula = slot.getSlot();
        	    showIntegral = true;
                    integralIsFormula = true;
        	}

            // The integralzero formula is kept and evaluated per strip by getIntegralZero.
            if (key.equals("integralzero"))
        	if (slot.getSlot()!=null) {
	    	    integralZeroFormula = slot.getSlot();
	    	    hasIntegralZero = true;
                }


        }
    }

    /**
     * Saves the backend state only on the first change of a plot, so exactly one saveState matches
     * the one restoreState in endStyle. It always returns true.
     */
    private boolean markChanged(boolean hasStyle)
        {
        if (!hasStyle)
            kernel.getGeometryBackend().saveState();
        return  true;
        }

    private void endStyle()
        {
        if (styleChanged)
            kernel.getGeometryBackend().restoreState();
        }

}
