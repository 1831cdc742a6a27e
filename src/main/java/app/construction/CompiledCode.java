/*
 * Contract for a compiled script: whether it compiled successfully, and the element type of its
 * result.
 */
package app.construction;

public interface CompiledCode {

	public boolean isValid();


	public Element getResultType();
}
