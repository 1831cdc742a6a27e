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

}
