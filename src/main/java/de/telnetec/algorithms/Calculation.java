/*
 * Keeps a formula typed as text, compiles it with the script compiler according to mode, and shows
 * the outcome as the label of a single TextElement output. createElements must run before setText,
 * because compileFormula reads the output's drawContext; mode (setType) and, for mode 3, target
 * must be set before setText as well, since they shape what is compiled. updateDisplay rebuilds
 * the label from the compiled code, and recompute repositions it and records its length. No inputs
 * count as dependencies.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AttributeReader;
import app.construction.CompiledCode;
import app.construction.Kernel;
import app.construction.Element;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.Logger;
import app.construction.Document;
import app.construction.TextElement;
import app.construction.TextObject;

import de.telnetec.geometry.PGElement;

/** The Calculation class is used as helper node for expressions
  * that shall be typed into the construction as text. */

public class Calculation extends AbstractAlgorithm implements TextObject {

    private final static Logger logger = Logger.getLogger("de.telnetec.algorithms.Calculation");

	public TextElement formulaElement;

	public int textLength = 10;
	public CompiledCode formula = null;
	public CompiledCode moveFormula = null;

	public String formulaText="";

	/** The result that the entered formula produces. */
	public Element result;

	/** The point that is moved in move mode. */
	public PGElement target;

	/** The mode in which to parse the formula:
	  * 0 text, 1 equation, 2 typeset, 3 move, 4 transformation. */
	public int mode;

	public void onLabelsChanged(Kernel manager) {
		// Labels are rebuilt for every compiled formula except one of the OpPlot class, which is
		// loaded once and cached in the static opPlotClass.
		if (formula != null
		 && formula.getClass() != (opPlotClass == null ?
		 (opPlotClass = loadClass("de.telnetec.geometry.formula.OpPlot")) : opPlotClass)) {
			updateDisplay(null);
		}
	}

	public boolean needsRefresh() {
		return true;
	}

	public void setResult(Element result) {
		this.result = result;
	}

	/** Returns the mode. */
	public int getMode() {
		return mode;
	}

	/** Set the evaluation mode. */
	public void setType(int mode) {
		this.mode = mode;
	}

	/** Calculation does not depend on elements. */
	public boolean dependsOn(PGElement e) {
		return false;
	}


    /** Set inputs and formula from externalized text. */
	public void initFromText(String code) {
		// Clears the inputs and re-docks to the output's dock target, if any, before compiling the
		// text.
		setInputs(new PGElement[0]);
		if (formulaElement.dockTarget != null) {
			setInput(formulaElement.dockTarget);
		}
		setText(code);
	}

    /** Get the formula string. */
	public String getText() {
		return formulaText;
	}


    /** Set the formula string. */
	public void setText(String formulaText)  {
		this.formulaText = formulaText;
		// Recompiles on every change; a later change of mode has no effect until setText runs
		// again.
		formula = compileFormula(formulaText);
	}

    /** Create the outputs. */
	public PGElement[] createElements() {
		formulaElement = new TextElement();
		formulaElement.forceVisible = true;
		outputs = new PGElement[] {formulaElement};
		formulaElement.construction = this;
		return outputs;
	}

    /** Compute the result of the evaluation. */
	public void recompute() {
		// On layer 1 the label follows the dock target, which must then be non-null.
		if (formulaElement.getLayer()==1)
			formulaElement.labelPoint.assign (
				formulaElement.dockTarget.computeVector(formulaElement));
		textLength = formulaElement.label.length();
	}


	public void updateDisplay(AttributeReader n) {
		if (formulaElement==null) return;
		if (formula==null) {
			// Null formula: text "a+b" shows as "a+b = ?????".
			formulaElement.label = formulaText + " = ?????";
		} else {
			Element type = formula.getResultType();
			setResult(type);
			switch (mode) {
			case 0:
				// Without a result type the text shows with blanks; otherwise mode 0 shows only
				// the result description and mode 1 shows "text = description".
				if (type == null)
					formulaElement.label=formulaText + " = _____";
				else formulaElement.label=type.describe();

				break;
			case 1:
				if (type == null)
					formulaElement.label=formulaText + " = _____";
				else formulaElement.label=formulaText + " = " + type.describe();
				break;
			case 2:
				// The compiler is enabled only around the getResultType call and disabled right
				// after it; the label stays the raw text.
				formulaElement.drawContext.getCompiler(
					"de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled (
					true);
				formulaElement.label = formulaText;
				formula.getResultType();
				formulaElement.drawContext.getCompiler(
					"de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled (
					false);
				break;
			case 3:
				// Mode 3 labels with the target's name, e.g. "A = (1,2)", then runs the separately
				// compiled move code with the compiler enabled.
				if (type == null)
					formulaElement.label=target.name +" = _____";
				else formulaElement.label=target.name +" = " + formulaText;

				formulaElement.drawContext.getCompiler(
					"de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled (
					true);
				moveFormula.getResultType();
				formulaElement.drawContext.getCompiler(
					"de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled (
					false);

				break;
			case 4:
				// Mode 4 only logs; the label keeps its previous text.
				logger.warn("Transformation?");
				break;
			}
		}
	}

	/** Use a single element as input. */
	public void setInput(PGElement e) {
		setInputs(new PGElement[] {e});
	}

	private CompiledCode compileFormula(String formulaString) {
		Document ctx = formulaElement.drawContext;
		CompiledCode fn = null;
		switch (mode) {
		case 0:
			// Text "a+b" is compiled as "eval(a+b)"; the second argument only tags the compile by
			// mode.
			fn = ctx.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(
				"eval("+formulaString+")", "ParseFormula TEXT");
			break;
		case 1:
			fn = ctx.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(
				"eval("+formulaString+")", "ParseFormula EQN");
			break;
		case 2:
			fn = ctx.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(
				formulaString, "ParseFormula Plot");
			break;
		case 3:
			fn = ctx.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(
				"eval("+formulaString+")", "ParseFormula MOVE EVAL");
			// Mode 3 compiles two pieces: target A with text "(1,2)" gives "eval((1,2))" and
			// "moveto(A,(1,2))".
			moveFormula = ctx.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(
				"moveto("+target.name+","+formulaString+")", "ParseFormula MOVE MOVETO");
			break;
		case 4:
			fn = ctx.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(
				formulaString, "ParseFormula Transformation");
			logger.debug((Object) "Transformation");
			break;
		}
		// Stays null for a mode outside 0 to 4, which updateDisplay then shows as "?????".
		return fn;
	}


	public void applyOutputs(ElementType base, EvalState state) {
	}

	public void unapplyOutputs(ElementType base, EvalState state) {
	}

	public String toDescription(AttributeReader n) {
		return formulaText;
	}


	public static Class opPlotClass;

	public static Class loadClass(String className) {
    	try {
			return Class.forName(className);
		} catch(ClassNotFoundException x) {
			// Rethrown as an unchecked error so callers need no try block.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
