/*
 * Draws either the graph of a one-variable script function or a parametric curve through the
 * geometry backend, and always yields null. getResultType picks the free variable with
 * findVariable and evaluates the function once at a probe value. The kind of that result decides
 * between plotCurve and plotParametric. Both plotters first run applyModifiers, which fills the
 * flags, ranges and colours held in fields and saves the backend state before the first style
 * change; endModifier restores that state afterwards.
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

/**
 * Plotting.<br>
 * Draws the plot of the function f and can mark its zeros, extrema and inflection points. <br>
 * The arguments size, color and alpha specify the line width, the color and the opacity.
 * <ul>
 * <li>start : left coordinate
 * <li>stop : right coordinate
 * <li>steps : number of steps for a parametric curve
 * <li>pxlres : step width in pixels
 * </ul>
 */
public class OpIntegralPlot extends Term {

    public OpIntegralPlot(CindyScriptCompiler k) {
        super(k);
    }

    /**
     * Current sample position; also used as the probe value in getResultType.
     */
    public Complex sample = new Complex();

    public Complex sample2 = new Complex();

    /**
     * Previous sample position, so each segment joins the last two samples.
     */
    public Complex hold2 = new Complex();

    /**
     * Point colours for maxima, minima, zeros and inflections; applyModifiers overwrites them in
     * place with assignFrom, so a colour once given remains for later calls.
     */
    public Vec maximacolor = new Vec(0.8, 0, 0);

    public Vec minimacolor = new Vec(0, 0.8, 0);

    public Vec zeroscol = new Vec(0, 0, 0.8);

    public Vec inflecol = new Vec(0.8, 0.8, 0);

    /**
     * Formula evaluated again at every sample when the color modifier is not a constant;
     * userColFormula switches this on.
     */
    public FormulaNode colorSlot;

    /**
     * Alpha formula evaluated again at every sample when the alpha modifier is not a constant
     * kind-2 value.
     */
    public FormulaNode alphaSlot;

    public boolean minima = false;

    public boolean maxima = false;

    public boolean extrema = false;

    public boolean zeros = false;

    public boolean inflecs = false;

    public boolean userColFormula = false;

    public boolean userAlphaFormula = false;

    public Vec p2 = new Vec();

    public Vec p3 = new Vec();

    public Vec2 start;

    public Vec2 end;

    public Vec startPoint = new Vec();

    public Vec endPoint = new Vec();

    public double end_I;

    public double pxlres;

    /**
     * Set by the start, stop and steps modifiers and never cleared, so a value given once stays in
     * effect on later evaluations.
     */
    public boolean hasStart = false;

    public boolean hasEnd = false;

    public boolean hasSteps = false;

    public double iend;

    public double ibeginn;

    public double isteps;

    /**
     * Function value at the last valid sample, the far end of the next segment.
     */
    public Complex last = new Complex();

    public Vec2 old = new Vec2();

    /**
     * Free variable chosen by findVariable; its value is set to each sample before p1 is
     * evaluated.
     */
    public Variable var;

    public FormulaNode p1;

    public Element getResultType() {
        p1 = (FormulaNode) this.arguments.get(0);
        if (p1 == null)
            return null;
        if (kernel.enabled) {
            var = findVariable();
            // advance and retreat bracket every evaluation here, and both run only while
            // kernel.enabled holds.
            var.advance();

            // probe value to find out what kind of result the function yields
            sample.assign((double) 14.457);

            
            // A kind-2 result gives a graph, a segment-shaped kind-14 Matrix2 gives a parametric
            // curve, and anything else draws nothing.
            var.setValue(sample);
            Element value = p1.getResultType();
            
            if (value != null && value.getKind() == 2) {
                plotCurve();
            }

            else if (value != null && value.getKind() == 14
                    && ((Matrix2) value).isSegment()) {
                plotParametric();
            }

            var.retreat();
        }
        return null;
    }

    /**
     * Picks the variable to sample. When p1 has exactly one variable, that one is used. Otherwise
     * it takes the first named "#", then the first whose getResultType() is null, then x, y and t
     * in that order. As a last resort it falls back to variableOf on the symbol table.
     */
    public Variable findVariable() {
    	System.err.println("HAAAALO");
    	Vector vars = new Vector();
        p1.warnNothingAdded(vars);
        if (vars.size() == 1) {
            return (Variable) vars.get(0);
        }

        for (int i = 0; i < vars.size(); i++) {
            Variable var = ((Variable) vars.elementAt(i));
            if (var.text.equals("#"))
                return var;
        }

        for (int i = 0; i < vars.size(); i++) {
            Variable var = ((Variable) vars.elementAt(i));
            if (var.getResultType() == null)
                return var;
        }

        for (int i = 0; i < vars.size(); i++) {
            Variable var = ((Variable) vars.elementAt(i));
            if (var.text.equals("x"))
                return var;
        }

        for (int i = 0; i < vars.size(); i++) {
            Variable var = ((Variable) vars.elementAt(i));
            if (var.text.equals("y"))
                return var;
        }

        for (int i = 0; i < vars.size(); i++) {
            Variable var = ((Variable) vars.elementAt(i));
            if (var.text.equals("t"))
                return var;
        }

        Variable candidate = variableOf(kernel.symbolTable);
        return candidate;
    }

    public double pxlwidth;
    public double start_I;

    // Number of valid samples held in the history of plotCurve.
    private int filled;

    private void plotCurve() {
        // Reset before applyModifiers, so only a pxlres modifier given in this call changes the
        // sampling density.
        pxlres = 1.0;
        // Cleared before the modifiers run, so modifier formulas are evaluated with a null
        // variable value.
        var.setValue((Element)null); 
        
        double lastuse = (double) 0.0;
        double nolast = (double) 0.0;
        double nonolast = (double) 0.0;
        double onlynowlast = (double) 0.0;
        double nowadays = (double) 0.0;

        // Cleared here so only this call's modifiers can turn these markers on.
        extrema = false;
        zeros = false;
        inflecs = false;
        double step = 1;
        applyModifiers();

        ViewRegistry vr = kernel.getConstructionContext().ports;
        // The range comes from the last EuclideanPort in the registry; if there is none, step
        // stays 1 and start_I and end_I keep their earlier values.
        for (int i = 0; i < vr.getViewCount() && !checkAborted(); ++i) {
            ViewPort vp = vr.getView(i);
            if (vp instanceof EuclideanPort) {
                EuclideanPort ep = (EuclideanPort) vp;
                this.startPoint.assign(ep.outerLeft).transform(Vec.REFERENCE).normalize();
                this.endPoint.assign(ep.outerRight).transform(Vec.REFERENCE).normalize();

                start_I = startPoint.xr;
                end_I = endPoint.xr ;
                
                // Example: a view from x = -5 to 5 that is 399 pixels wide gives pxlwidth 400 and,
                // with pxlres 1, step 10 / 400 = 0.025.
                pxlwidth = ep.getWidth()+1;
                step = (pxlres * (end_I - start_I) / pxlwidth);
            }
        }

        // start and stop can only narrow the range, never widen it.
        if (hasStart)
            start_I = Math.max(start_I,ibeginn);
        if (hasEnd)
            end_I = Math.min(end_I, iend);

        boolean firstEdge = false;
        filled = 0;
        for (double a = start_I; a < end_I; a += step) {
            hold2.assign(sample);
            sample.assign(a);
            var.setValue(sample);
            Element res = p1.getResultType();
            applyColorAndAlpha();
            // An undefined or non-kind-2 value breaks the curve; the next valid sample then only
            // starts a new piece.
            if (res == null || res.getKind() != 2)
                firstEdge = false;
            if (res != null && res.getKind() == 2 && last != null && last.getKind()==2 ) {
                Complex res2 = (Complex) res;
                Complex last2 = (Complex) last;
                // The segment runs from the current point (sample, res) back to the previous one
                // (hold2, last), with the function values negated.
                if(firstEdge){
                    p2.assign(sample.re, sample.im, -res2.re, -res2.im, 1, 0);
                    p3.assign(hold2.re, hold2.im,  -last2.re, -last2.im, 1, 0);
                    kernel.getGeometryBackend().drawSegment(p2, p3, false);
                }
                firstEdge=true;

                // Shifts the four most recent values, newest in lastuse; the value pushed out is
                // passed on as oldest.
                last.assign(res2);
                // the last samples, newest first
                double oldest = onlynowlast;
                onlynowlast=nonolast;
                nonolast=nowadays;
                nowadays=lastuse;
                lastuse=last.re;
                filled++;
                plotExtrema(lastuse, nowadays, nonolast, onlynowlast, oldest,step,sample.re);               
                
            }
        }
        endModifier();
    }
    
    /**
     * Runs at every sample, after the function is evaluated, so formula colours and alphas follow
     * the current variable value. A colour must be a triangle-shaped kind-14 Matrix2 and an alpha
     * must be a kind-2 value; anything else leaves the previous setting in place.
     */
    private void applyColorAndAlpha(){
            if (userColFormula) {
                if (colorSlot != null) {
                    Element colForm = colorSlot.getResultType();
                    if(colForm!=null&&colForm.getKind() == 14
                            && ((Matrix2) colForm).isTriangle()) {
                        kernel.getGeometryBackend().setColor(((Vec)colForm.self()));
                    }
                }
            }
            if (userAlphaFormula) {
                if (alphaSlot != null) {
                    Element alphaForm = alphaSlot.getResultType();
                    if(alphaForm!=null&&alphaForm.getKind() == 2) {
                        kernel.getGeometryBackend().setAlpha(((Complex)alphaForm).re);
                    }
                }
            }     
    }
    
    /**
     * lastuse is the value at now3, nowadays at now3 - step, nonolast at now3 - 2*step and
     * onlynowlast at now3 - 3*step.
     */
    private void plotExtrema(double lastuse, double nowadays, double nonolast,double onlynowlast, double nonow2, double step, double now3){
        kernel.getGeometryBackend().setPointSize(3);
        
        // A zero is marked when the newest two values differ in sign or touch 0, and its position
        // is found by linear interpolation. Example: nowadays -1, lastuse 1 and step 0.1 give x3 =
        // 1 / -2 * 0.1 = -0.05, so the point is drawn at now3 - 0.05 on the x-axis.
        if (zeros&&filled>=2&&lastuse*nowadays<=0.0){
            kernel.getGeometryBackend().setPointColor(zeroscol);
            double x3 = (lastuse/(nowadays - lastuse)) * (step );//irgendwie den schnittpunkt ausrechnen
            this.p2.assign(now3+x3, 0, 0, 0, 1, 0);
            kernel.getGeometryBackend().drawPoint(p2);
        }
        
        // An extremum is flagged when the two successive differences of the last three values
        // change sign or one of them is zero.
        if ((minima||maxima)&&filled>=3&&(lastuse - nowadays)*(nowadays - nonolast)<=(double)0) {
            
            // vertex of the parabola through the last three samples
            double x3 = now3 - step + step * 0.5 * (nonolast - lastuse)/(nonolast - 2*nowadays + lastuse);
            
            
            // Example: values 0, 3, 2 at x = 0, 1, 2 give x3 = 2 - 1 + 0.5 * (-2) / (-4) = 1.25, a
            // maximum since 2 + 0 < 2 * 3.
            sample2.assign(x3);
            var.setValue(sample2);
            Element res2 = p1.getResultType();
            
            // If the middle value equals the mean of its neighbours, the denominator is zero;
            // neither the maximum nor the minimum test then holds, so nothing is drawn.
            boolean defined = res2 != null && res2.getKind() == 2;
            if (defined)
                p2.assign(x3, 0, -((Complex)res2).re, 0, 1, 0);
                    if(defined&&lastuse+nonolast<2*nowadays&&maxima){
                        kernel.getGeometryBackend().setPointColor(maximacolor);
                        kernel.getGeometryBackend().drawPoint(p2);
                    }
                    if(defined&&lastuse+nonolast > 2*nowadays&&minima){
                        kernel.getGeometryBackend().setPointColor(minimacolor);
                        kernel.getGeometryBackend().drawPoint(p2);
                    }
        }        
        
        if (inflecs&&filled>=4&&(lastuse - 2*nowadays + nonolast)*(nowadays - 2*nonolast + onlynowlast)<=(double)0) {
            // sign change of the second difference
            double x3 = now3  - 1.5* step;
            sample2.assign(x3);
            var.setValue(sample2);
            Element res2 = p1.getResultType();
            if (res2 == null || res2.getKind() != 2)
                return;
            
            p2.assign(x3, 0, -((Complex)res2).re, 0, 1, 0);
            kernel.getGeometryBackend().setPointColor(inflecol);
            kernel.getGeometryBackend().drawPoint(p2);
        }
    }

    /**
     * Samples the parameter from 0 to 100 in steps of 0.1 unless start, stop or steps modifiers
     * are given; steps divides the range, so start 0, stop 10 and steps 50 give step 0.2.
     */
    private void plotParametric() {
        applyModifiers();
        
        double step = 0.1;
        start_I = 0;
        end_I = 100.0;
        
        
        if (hasStart)
            start_I = ibeginn;
        if (hasEnd)
            end_I = iend;
        if (hasSteps)
            step = (end_I - start_I) / isteps;

        boolean first = false;
        for (double a = start_I; a < end_I; a += step) {
            hold2.assign(sample);
            sample.assign(a);
            var.setValue(sample);
            Element res = p1.getResultType();
            applyColorAndAlpha();
        
            // Each segment-shaped result becomes a point through toVec2 and is joined to the
            // previous valid point held in old, with y parts negated; any other result breaks the
            // curve.
            if (res != null && res.getKind() == 14
                    && ((Matrix2) res).isSegment()&& old != null) {
                Matrix2 res2 = (Matrix2) res;
                start = res2.toVec2();
                end = old;
                if(first){
                    p2.assign(start.xr, start.xi, -start.yr, -start.yi, 1, 0);
                    p3.assign(end.xr,  end.xi, -end.yr, -end.yi, 1, 0);
                    kernel.getGeometryBackend().drawSegment(p2, p3, false);
                }
                
                first=true;
                old.assign(start);
            } else
                first = false;
        }
        endModifier();
    }
   

    /**
     * Evaluates each modifier slot once and acts on it by its label, ignoring labels that match
     * nothing. Constant size, alpha and color values go straight to the backend. A non-constant
     * alpha or color slot is kept and evaluated again per sample. Only these style changes call
     * beginModifier; range and marker settings just set fields.
     */
    private void applyModifiers() {
        modified = false;
        userColFormula = false;
        userAlphaFormula = false;

        int size = getValues().size();
        for (int i = 0; i < size; i++) {
            OpModifyer mod = (OpModifyer) getValues().get(i);

            String label = mod.getLabel();
            FormulaNode tobeEva = mod.getSlot();
            Element ret = tobeEva.getResultType();

            if (label.equals("size")) {
                if (ret != null && ret.getKind() == 2) {
                    modified = beginModifier(modified);
                    kernel.getGeometryBackend().setLineWidth(((Complex) ret).re);
                }
            }

            if (label.equals("alpha")) {
                if (ret != null && ret.getKind() == 2) {
                    modified = beginModifier(modified);
                    kernel.getGeometryBackend().setAlpha(((Complex) ret).re);
                } else {
                    if (tobeEva != null) {
                        modified = beginModifier(modified);
                        alphaSlot = tobeEva;
                        userAlphaFormula = true;
                    }
                }
            }

            if (label.equals("color")) {
                if (ret != null && ret.getKind() == 14
                        && ((Matrix2) ret).isTriangle()) {
                    modified = beginModifier(modified);
                    kernel.getGeometryBackend().setColor((Matrix2) ret);
                } else {
                    if (tobeEva != null) {
                        modified = beginModifier(modified);
                        colorSlot = tobeEva;

                        userColFormula = true;
                    }

                }
            }

            if (label.equals("start")) {
                if (ret != null && ret.getKind() == 2) {
                    ibeginn = ((Complex) ret).re;
                    hasStart = true;
                }
            }
            if (label.equals("stop")) {
                if (ret != null && ret.getKind() == 2) {
                    iend = ((Complex) ret).re;
                    hasEnd = true;
                }
            }

            if (label.equals("steps")) {
                if (ret != null && ret.getKind() == 2) {
                    isteps = ((Complex) ret).re;
                    hasSteps = true;
                }
            }
            if (label.equals("pxlres")) {
                if (ret != null && ret.getKind() == 2) {
                    pxlres = ((Complex) ret).re;;
                }
            }
            // A kind-1 BooleanValue turns a marker type on or off, while a kind-14 Matrix2 turns
            // it on and sets its colour; extrema sets minima and maxima together.
            if (label.equals("extrema")) {
                if (ret != null && ret.getKind() == 1) {
                    minima= ((BooleanValue) ret).value;
                    maxima= ((BooleanValue) ret).value;
                }
            }
            if (label.equals("extrema")) {
                if (ret != null && ret.getKind() == 14) {
                    minima = true;
                    maxima = true;
                    minimacolor.assignFrom ((Matrix2)ret);
                    maximacolor.assignFrom ((Matrix2)ret);
                }
            }
            if (label.equals("maxima")) {
                if (ret != null && ret.getKind() == 1) {
                    maxima= ((BooleanValue) ret).value;
                }
            }
            if (label.equals("maxima")) {
                if (ret != null && ret.getKind() == 14) {
                    maxima = true;
                    maximacolor.assignFrom ((Matrix2)ret);
                }
            }
            if (label.equals("minima")) {
                if (ret != null && ret.getKind() == 1) {
                    minima= ((BooleanValue) ret).value;
                }
            }
            if (label.equals("minima")) {
                if (ret != null && ret.getKind() == 14) {
                    minima = true;
                    minimacolor.assignFrom ((Matrix2)ret);
                }
            }
            if (label.equals("zeros")) {
                if (ret != null && ret.getKind() == 1) {
                    zeros= ((BooleanValue) ret).value;
                }
            }
            if (label.equals("zeros")) {
                if (ret != null && ret.getKind() == 14) {
                    zeros = true;
                    zeroscol.assignFrom((Matrix2)ret);
                }
            }
            if (label.equals("inflections")) {
                if (ret != null && ret.getKind() == 1) {
                    inflecs = ((BooleanValue) ret).value;
                }
            }
            if (label.equals("inflections")) {
                if (ret != null && ret.getKind() == 14) {
                    inflecs = true;
                    inflecol.assignFrom((Matrix2)ret);
                }
            }
        }
    }

    public boolean modified;

    // Saves the graphics state before the first modifier is applied.
    private boolean beginModifier(boolean modified) {
        // Saves only on the first style change of a run and returns true, so the single
        // restoreState in endModifier undoes every change.
        if (!modified)
            kernel.getGeometryBackend().saveState();
        return true;
    }

    /**
     * Restores only when a style modifier saved the state, keeping saves and restores paired.
     */
    private void endModifier() {
        if (modified)
            kernel.getGeometryBackend().restoreState();
    }

}
