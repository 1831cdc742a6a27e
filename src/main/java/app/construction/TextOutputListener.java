package app.construction;

/**
 * Receives the text output of the scripts (print, println, err) from ScriptTreeModel.
 */
public interface TextOutputListener {

	/** Appends to the output; line breaks come within the message. */
	public void append(String message);

	/** Replaces the whole output. */
	public void setText(String message);
}
