/*
 * Wraps a string as a formula element of kind 13 that evaluates to itself, is never numeric, and
 * orders against other kind-13 elements by string comparison.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class FormulaString extends Term implements Element {
	public String value = "";
	public FormulaString(CindyScriptCompiler kernel, String string) {
		super(null);
		setValue(string);
	}
	
	public FormulaString(CindyScriptCompiler kernel) {
		super(kernel);
	}
	
	public void setValue(String string) {
		value = string;
	}
	public int getKind() {
			return 13;
	}
	public boolean isNumeric() {
		return false;
	}
	/**
	 * Only another kind-13 element is compared, using String.compareTo on the two values, so
	 * "apple" is less than "banana". Any other kind gives false.
	 */
	public boolean isLessThan(Element el) {
		if (el.getKind() == 13) {
			int index = value.compareTo(((FormulaString) el).value);
			return index < 0;
		}
		else
			return false;
	}

	public String describe() {
		return value;
	}
	public Matrix2 toList() {
		return null;
	}

	/**
	 * self, getResultType and copyValue all return this same instance rather than a new one.
	 */
	public Element self() {
		return this;
	}

	public Element getResultType() {
		return this;
	}

	public Element copyValue() {
		return this;
	}

}
