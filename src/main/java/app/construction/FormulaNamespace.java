/*
 * Holds one compiler's named variables, the declared types of typed variables and the user
 * functions, each in a plain map keyed by name. The constructor fills in built-in constants
 * through initDefaults. reset calls reset on every stored variable and then redefines those
 * constants. The same Variable objects are reused because defineVariable looks up an existing name
 * first. getVariableType builds a fresh Variable carrying the recorded type rather than returning
 * the stored one.
 */
package app.construction;

import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.geometry.formula.OwnFunction;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

import java.util.HashMap;
import java.util.Iterator;

/**
 * stores the variables, their types and the functions of a dispatcher
 */
public class FormulaNamespace {

	private static final Logger LOG = Logger.getLogger("de.telnetec.geometry.formula.Namespace");

	private HashMap variables = new HashMap();
    private HashMap variableTypes = new HashMap();
	private HashMap functions = new HashMap();

	/**
	 * Reassigned on every initDefaults call; they hold the tab, newline, #, #1 and #2 variables.
	 */
	public Variable tabVariable, newlineVariable, hashVariable, arg1Variable, arg2Variable;

    private CindyScriptCompiler dispatcher;

	/**
	 * @param dispatcher the dispatcher the variables are created for
	 */
	public FormulaNamespace(CindyScriptCompiler dispatcher) {
			this.dispatcher = dispatcher;
			LOG.info((Object) ("New Namespace for dispatcher = "+dispatcher));
			initDefaults();
	}

	public OwnFunction getFunction(String name) {
		OwnFunction result = (OwnFunction) functions.get(name);
		return result;
	}

	public void putFunction(String name, OwnFunction function) {
		LOG.info((Object) ("adding function "+name));
		functions.put(name, function);
	}

	public Variable lookup(String name) {
		return (Variable) variables.get(name);
	}

	public void putVariable(String name, Variable var) {
		variables.put(name, var);
	}

    public void putTypedVariable(String name, Variable var, Element type) {
            variables.put(name, var);
            // The type object becomes the variable's value and is also recorded in variableTypes.
            var.setValue(type);
            variableTypes.put(name, type);
    }

    public Variable getVariableType(String name) {
            Element type = (Element) variableTypes.get(name);
            // Only names set through putTypedVariable or defineVariable have a type; names added
            // with putVariable alone give null here.
            if (type == null) return null;
            Variable result = new Variable(dispatcher);
            result.setText(name);
            result.setValue(type);
            return result;
    }

    /**
     * reuses an existing variable of that name or creates a new one
     */
	public Variable defineVariable(String name, Element type) {
			Variable var = (Variable) variables.get(name);
			// Reusing the existing object keeps references held elsewhere, such as tabVariable,
			// pointing at the same variable across reset.
			if (var==null) var = new Variable(dispatcher);
			var.setText(name);
			putTypedVariable(name, var, type);

			return var;
	}

    public void reset() {
         for(Iterator i = variables.values().iterator(); i.hasNext(); ) {
                 Variable var = (Variable)i.next();
                 var.reset();
         }
         // Runs after the per-variable resets so the built-in constants get their values back.
         initDefaults();
    }

     public void initDefaults() {

             defineVariable("pi", new Complex(Math.PI));
             defineVariable("\u03C0", new Complex(Math.PI));
             defineVariable("i", new Complex(0, 1));
             defineVariable("true", new BooleanValue(true));
             defineVariable("false", new BooleanValue(false));
             defineVariable("nil", new Matrix2());
             defineVariable("simulationtime", new Complex(0));
             defineVariable("timestamp", new Complex(0));
             defineVariable("loaddirectory", new FormulaString(dispatcher));

             FormulaString tf = new FormulaString(dispatcher);
             tf.value="\t";
             tabVariable = defineVariable("tab", tf);

             FormulaString nf = new FormulaString(dispatcher);
             nf.value="\r";
             newlineVariable = defineVariable("newline", nf);

             // Defined with a null type, so getVariableType returns null for these names.
             hashVariable = defineVariable("#", null);
             arg1Variable = defineVariable("#1", null);
             arg2Variable = defineVariable("#2", null);
     }


}
