/*
 * Carries an IOException as a CharInputException and keeps both its message and the exception
 * itself.
 */
package app.construction;

import java.io.IOException;

public class IOWrapException extends CharInputException {

	public IOException cause;

	public IOWrapException(IOException cause) {
		super(cause.getMessage());
		this.cause = cause;
	}

}
