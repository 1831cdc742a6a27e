package app.construction;

public abstract class FormulaCompilerBase {
	public boolean enabled;
	public boolean active = false;
	public Document owner;
	public ViewPort context;

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public void setActive(boolean flag) {
		active = flag;
	}

	public void setOwner(Document document) {
		owner = document;
	}

	public abstract CompiledCode createResult(String expression, String variable);

	public abstract String describe();

	public abstract void reset();

	public abstract String getKind();

	public abstract void dispose();

	public Document getOwner() {
		return owner;
	}

	/**
	 * A null view port is ignored and the previous context stays; this method cannot clear it.
	 */
	public void setContext(ViewPort v) {
		if (v != null) {
			this.context = v;
		}
	}

}
