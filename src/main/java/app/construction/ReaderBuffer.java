/*
 * Fills a character buffer from a Reader one char at a time after prepareFill, wrapping any
 * IOException in IOWrapException.
 */
package app.construction;

import java.io.IOException;
import java.io.Reader;

public class ReaderBuffer extends CharInputBuffer {
	/**
	 * Transient, so the reader is left out of Java serialization of the buffer.
	 */
	public transient Reader reader;

	public ReaderBuffer(Reader reader) {
		this.reader = reader;
	}

	public void fill(int k) throws CharInputException {
		try {
			prepareFill();
			// read until k characters are buffered beyond the offset
			while (buffer.count < offset + k)
				buffer.append((char) reader.read());
		} catch (IOException ioexception) {
			throw new IOWrapException(ioexception);
		}
	}
}
