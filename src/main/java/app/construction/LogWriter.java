package app.construction;

import java.io.IOException;
import java.io.Writer;

public class LogWriter extends Writer {

	private ScriptTreeModel out;

	public LogWriter(ScriptTreeModel out) {
		this.out = out;
	}

	public void close() throws IOException {
	}

	public void flush() throws IOException {
	}

	/**
	 * Each write call becomes one println; close and flush do nothing.
	 */
	public void write(char[] b, int off, int len) throws IOException {
		String s = new String(b, off, len);
		out.println(s);
	}

	/**
	 * One entry of the log, on a line of its own. Unlike Writer.write(String) it throws nothing,
	 * as the model it writes to does not.
	 */
	public void write(String s) {
		out.println(s);
	}
}
