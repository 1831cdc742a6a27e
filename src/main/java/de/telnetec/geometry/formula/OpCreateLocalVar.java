package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpCreateLocalVar extends Unary {

	public OpCreateLocalVar(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public Element getResultType() {
		
		System.err.println("CREATE LOCALE" + this);
		Element returnele = null;
		
		if(operand==null)
			return null;
		
		// Only a kind-8 operand, cast to Variable, is advanced, and only when kernel.enabled is set;
		// otherwise the result is null.
		if(kernel.enabled && operand.getKind()==8){
			Variable var = (Variable) operand;
			returnele = var.advance();
		}

			
		return returnele;
	}
}
