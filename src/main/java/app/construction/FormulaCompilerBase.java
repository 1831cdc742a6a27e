/*
 * Abstract base for compilers that turn an expression and a variable name into CompiledCode. It
 * stores the document passed to initialize, which getOwner returns, along with enabled and active
 * flags. setContext ignores null, so an earlier context is kept.
 */
package app.construction;

public abstract class FormulaCompilerBase {
	public boolean enabled;
	public boolean active = false;
	public Document document;
	public ViewPort context;

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public void setActive(boolean flag) {
		active = flag;
	}

	public void initialize(Document document) {
		this.document = document;
	}

	public abstract CompiledCode compile(String expression, String variable);

	public abstract String getLanguageName();

	public abstract void reset();

	public abstract String getCompilerClassName();

	public abstract void dispose();

	public Document getOwner() {
		return document;
	}

	public void setContext(ViewPort v) {
		if (v != null) {
			this.context = v;
		}
	}

}
