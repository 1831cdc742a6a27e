/*
 * An attribute node whose new value is script text: a subclass wraps that text into a full script,
 * and tryApply compiles it and asks for its result type while the script compiler is enabled.
 */
package app.construction;

public abstract class ScriptFormula extends SceneNode {

	public ScriptFormula(int elementID,int attid,int internalType,int priority) {
		super(elementID,attid,internalType,priority);
	}
	
	public abstract String buildScript(Document doc,String script,AttributeInfo e);
	
	public boolean tryApply(Document doc,Value newValue,AttributeInfo e) throws IllegalValueException {
		
		String attName = newValue.asString();
		String script = buildScript(doc,attName,e);
		CompiledCode compiled = doc.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(script,"ScriptAttr");

		// the compiled script is run while the compiler is switched active
		doc.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(true);
		// The result type is discarded, and the compiler is disabled again right after the call;
		// tryApply returns true whenever no exception escapes.
		compiled.getResultType();
		doc.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setEnabled(false);

		return true;
	}
	
}
