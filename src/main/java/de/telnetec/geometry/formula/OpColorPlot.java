/*
 * Fills a rectangle of the view with colours computed by a script formula, one formula evaluation
 * per grid sample. getResultType is used only for this drawing and returns null. renderColorGrid
 * reads the alpha and pxlres modifiers, resolves the two corners from thenPart and elsePart, and
 * hands a sampler to the geometry backend. For each sample the sampler writes the coordinates into
 * sampleZ, sampleW and sampleList, evaluates the condition formula, refreshes alphaValue and maps
 * the result to a colour. These fields are reused from sample to sample rather than allocated each
 * time.
 */
package de.telnetec.geometry.formula;

import app.construction.ColorSampler;
import app.construction.ColorUtil;
import app.construction.CindyScriptCompiler;
import app.construction.Document;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;
import app.construction.ViewRegistry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Color;

public class OpColorPlot extends Ternary {
	public Complex sampleZ=new Complex();
	public Complex sampleW=new Complex();
	public Vec minCorner = new Vec();
	public Vec maxCorner = new Vec();
	public Vec originVec = new Vec();
	public Vec xAxisVec = new Vec();
	public Vec yAxisVec = new Vec();
	public Vec colorVec = new Vec();
	/**
	 * Sample step passed to renderGrid; a numeric pxlres modifier overwrites it, and readModifiers
	 * never resets it, so a value set once carries into later renders that have no pxlres
	 * modifier.
	 */
	public double pixelResolution = 2;
	/**
	 * Alpha of the sample being coloured, recomputed by updateAlpha for every sample and kept
	 * within 0 to 1.
	 */
	public double alphaValue=1;
	/**
	 * Constant alpha, reset to 1 by readModifiers before each render and replaced by a numeric
	 * alpha modifier; updateAlpha starts from it.
	 */
	public double defaultAlpha=1;

	public OpColorPlot(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Vec2 minPoint2 = new Vec2();
	public Vec2 maxPoint2 = new Vec2();

	//LeftPart -> Condition or Color formula of the color plot 
	//Then Part -> The origin of the area
	//ElsePart -> The right, upper corner of the area

	public Element getResultType() {
		// Without a colour formula nothing is drawn; either way the method returns null, so the
		// operator is evaluated only for its drawing.
		if (condition == null)
			return null;

		// Drawing happens only when kernel.enabled is set. Keep advance and retreat paired around the
		// grid, because the sampler overwrites the X and Y variable values for every sample.
		if (kernel.enabled) {

			getXVariable().advance();
			getYVariable().advance();

			renderColorGrid(pixelResolution);

			getXVariable().retreat();
			getYVariable().retreat();

		}
		return null;
	}

	
	private void renderColorGrid(final double resolution) {
		// Modifiers are read again on every render, so pxlres and alpha follow the current script
		// values.
		readModifiers();
		Document help = kernel.getConstructionContext();
		ViewRegistry viewR = help.ports;
		double zoomval = 100000;
		
		Vec minPt = new Vec();
		Vec maxPt = new Vec();

		((Matrix2) resolve(thenPart)).fillVec(minPt);
		((Matrix2) resolve(elsePart)).fillVec(maxPt);

		// Called by the backend once per grid sample; it returns ColorUtil.TRANSPARENT when the
		// formula yields neither a list nor a number.
		ColorSampler cSampler = new ColorSampler() {
			public Color sample(Vec v) {
				
				// Dehomogenizing first makes xr and yr the affine coordinates of the sample.
				v.dehomogenize();
				sampleZ.assign(v.xr);
				sampleW.assign(v.yr);

				// The same list object serves every sample, so it must be cleared to hold exactly
				// the two current coordinates.
				sampleList.clear();
				
				sampleList.add(sampleZ);
				sampleList.add(sampleW);

				getXVariable().setValue(sampleZ);
				getYVariable().setValue(sampleW);
				

				FormulaNode.variableOf(kernel.symbolTable).setValue(sampleList);
				
				// Evaluated only after the X, Y and list variables hold this sample's values, so
				// the formula sees the current point.
				Element ele = condition.getResultType();
				// Run after the formula, so an alpha formula is also evaluated with this sample's
				// variables.
				updateAlpha();
				
				Vec colorv;
				
				// A list result is read as RGB: each component is clamped in place to 0..1, scaled
				// by 255 and truncated, so (1.2, 0.5, -0.3) becomes (255, 127, 0).
				if (ele != null && ele.getKind() == 14) {
					colorv = ((Matrix2)ele).toVec();
					clampVec(colorv);
					return ColorUtil.rgbaCached(
							(int) (255 * colorv.xr),
							(int) (255 * colorv.yr),
							(int) (255 * colorv.zr), alphaValue);
				} else if (ele != null && ele.getKind() == 2) {
					// A numeric result gives a gray level from its real part alone, clamped to
					// 0..1; 0.4 gives 102 on all three channels.
					Complex cgray = (Complex)ele;
					clampComplex(cgray);
					int intgray = (int) (255 * cgray.re);

					return ColorUtil.rgbaCached( intgray, intgray,
					intgray, alphaValue );
				} else
					return ColorUtil.TRANSPARENT;
			}
		};
		

		// The cast binds before the multiplication, so a pixelResolution of 2.7 passes 32 and 2.
		kernel.getGeometryBackend().renderGrid(minPt, maxPt, cSampler, (int) pixelResolution * 16,
				(int) pixelResolution);
		
	}

	

	/**
	 * An alpha formula whose result is not numeric leaves defaultAlpha in place; the final clamp
	 * maps 1.5 to 1 and -0.2 to 0.
	 */
	private void updateAlpha(){
		alphaValue = defaultAlpha;
		if(alphaFromFormula && alphaFormula!=null){
			
			Element alphEle = alphaFormula.getResultType();
			if(alphEle != null && alphEle.getKind()==2){
				alphaValue = ((Complex)alphEle).re;
			}
		}	
		if(alphaValue>1){
			alphaValue=1;
		}if(alphaValue<0){
			alphaValue=0;
		}
		
	}


	/**
	 * Clamps the three real components into 0..1 in place; a null vector is ignored.
	 */
	private void clampVec(Vec colorv) {
		if (colorv == null)
			return;

		if (colorv.xr > 1)
			colorv.xr = 1;
		if (colorv.xr < 0)
			colorv.xr = 0;
		if (colorv.yr > 1)
			colorv.yr = 1;
		if (colorv.yr < 0)
			colorv.yr = 0;
		if (colorv.zr > 1)
			colorv.zr = 1;
		if (colorv.zr < 0)
			colorv.zr = 0;
	}

	/**
	 * Only the real part is clamped; the imaginary part is left unchanged.
	 */
	private void clampComplex(Complex gray) {
		if (gray == null)
			return;

		if (gray.re > 1)
			gray.re = 1;
		if (gray.re < 0)
			gray.re = 0;

	}

	/**
	 * Holds [z, w] for the current sample and becomes the value of the kernel's list variable.
	 */
	public Matrix2 sampleList = new Matrix2();
	/**
	 * Set by readModifiers when an alpha modifier does not evaluate to a number, so that
	 * updateAlpha evaluates alphaFormula for each sample.
	 */
	public boolean alphaFromFormula = false;
	public FormulaNode alphaFormula;
	public boolean modifiersRead;

	


	/**
	 * Each entry of getValues() is cast to OpModifyer and its slot evaluated once; only the labels
	 * alpha and pxlres are acted on, and other labels are ignored.
	 */
	private void readModifiers(){
		
		modifiersRead = false;
		defaultAlpha=1;
		
		for(int i=0; i<getValues().size(); i++){
			OpModifyer mod = (OpModifyer)getValues().get(i);
			String label = mod.getLabel();
			
			Element ele = mod.getSlot().getResultType();
			
			// A numeric alpha becomes the constant default; any other result keeps the slot as a
			// formula to be evaluated again for each sample.
			if(label.equals("alpha")){
				if(ele!= null && ele.getKind()==2){
					Complex alp = (Complex)ele;
					defaultAlpha = alp.re;
				}else if(mod.getSlot()!=null){
					alphaFormula = mod.getSlot();
					alphaFromFormula = true;
				}
			}
			// Only a numeric pxlres changes the resolution; otherwise the previous value stays.
			if(label.equals("pxlres")){
				if(ele!= null && ele.getKind()==2){
					Complex res = (Complex)ele;
					pixelResolution= res.re;
				}
			}
		}
		
	}



}
