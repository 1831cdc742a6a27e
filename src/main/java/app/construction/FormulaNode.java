/*
 * A formula node of kind 10 that carries its source text, its argument names, a lazily created
 * value list and a result slot. Each of the as methods stores a fresh empty value of the requested
 * type in result and returns it. The static helpers null-check and unwrap elements: for kind 11
 * the element is treated as a geometric element and its value element is used instead. The node
 * reaches the compiler kernel for the x and y argument variables and for the abort flag.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class FormulaNode implements Element, CompiledCode {
	public String text = "";

	public HashMap properties=new HashMap();
	private ArrayList values;

	public ArrayList arguments;
	
	public Element result;	

	public CindyScriptCompiler kernel=null;
	
	public FormulaNode(CindyScriptCompiler kern)
	{
		kernel=kern;
	}

	public void setNames(ArrayList arguments) {
		this.arguments = arguments;
	}


	public Element self() { return this; };

	public Matrix2 toList(){return null;};

	public boolean isLessThan(Element other){return false;};
	
	public boolean isNumeric(){return false;};
	
	public int getKind() {return 10;}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	
	public String toString(){
		return text;
	}
	
	public Element getResultType() { return null; };
	
	
	/**
	 * @return true if this node is of kind 12
	 */
	public boolean isValid() {
		// getKind is fixed at 10 in this class, so this is false unless a subclass makes getKind
		// answer 12.
		return getKind() == 12;
	}

	public Complex asComplex() {
		result = new Complex();
		return (Complex)result;
	}

	public FormulaString asFormulaString() {
		result = new FormulaString(kernel);
		return (FormulaString)result;
	}

	public BooleanValue asTerm() {
		result = new BooleanValue();
		return (BooleanValue)result;
	}

	public Matrix2 asPoints() {
		result = new Matrix2();
		return (Matrix2)result;
	}
	
	
	// a couple of useful static dispatch methods

	public static Element resolve(FormulaNode node) {
    	if (node==null)
    		return null;
    	// getResultType returns null in this class, so for a plain FormulaNode this method yields
    	// null.
    	Element type=node.getResultType();
    	if (type!=null && type.getKind()==11)
    		return ((PGElement)type).getValueElement();
    	return type;
	}
	
	public static Element resolveElement(Element element) {
    	if (element==null)
    		return null;
    	if (element.getKind()==11)
    		return ((PGElement)element).getValueElement();
    	return element;
	}
	
	public static Matrix2 vectorOf(Element element) {
		if (element==null)
			return null;
		return element.toList();
	}
	
	/**
	 * Kind 11 maps to the element's alternate owner. A kind 14 segment gives a copy with 1.0
	 * appended and the original style, and a kind 14 triangle comes back as it is. Anything else,
	 * including a null result type, gives null.
	 */
	public Element derive(FormulaNode node) {
    	Element type=node.getResultType();
    	if (type!=null && type.getKind()==11)
    		return ((PGElement)type).getAlternateOwner();   
    	if (type!=null && type.getKind()==14 && ((Matrix2)type).isSegment()) {
        	Matrix2 result=(Matrix2)type.copyValue();
    		result.add(new Complex(1.0));
    		result.style=((Matrix2)type).style;
    		return result;
    	}
    	if (type!=null && type.getKind()==14 && ((Matrix2)type).isTriangle()) {
    		return type;
    	}
    	return null;
	}

	public String describe() { return "";}
	
	/**
	 * Both clone and copyValue return this same object, so a "copy" shares all state with the
	 * original.
	 */
	public Object clone() {return this;}
	
	public Element copyValue() {return this;}

	/**
	 * clone and nullcheck a term
	 */
	
	public static Element duplicate(Element result) {
        if (result == null)
			return null;
        else
        	return result.copyValue();
	}
	
	public static Variable variableOf(FormulaNamespace ns) { 
		return ns.hashVariable; 
	}
	
	public Variable getXVariable() {
		return kernel.symbolTable.arg1Variable;
	}
	
	public Variable getYVariable() {
		return kernel.symbolTable.arg2Variable;
	}

	public boolean checkAborted() {
		// A null kernel counts as not aborted; when the flag is set, a message is printed through
		// the kernel settings before true is returned.
		if (kernel != null && kernel.getSettings().aborted) {
			kernel.getSettings().println("ColorPlot aborted");
			return true;
		}
		return false;
	}
	
	public Vector warnNothingAdded(Vector result) {
		System.err.println("FORMULA:"+text+" NOTHING ADDED");
		return result;
	}
	
	private String label;
	
	public void setLabel(String lab){
		label=lab;
	}
	
	/**
	 * Created on the first call with capacity 5, so callers get a list unless setValues stored
	 * null.
	 */
	public ArrayList getValues(){
		if(values==null){
			values = new ArrayList(5);
		}
		return values;
	}
	
	public void setValues(ArrayList _values){
		values =_values;
	}
	
}
