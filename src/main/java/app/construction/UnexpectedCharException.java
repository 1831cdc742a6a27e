/*
 * Parse error for one unexpected character, keeping the character, the input text and its
 * position.
 */
package app.construction;

public class UnexpectedCharException extends ParseException {
	public char character;
	public UnexpectedCharException(char c, String src, int pos) {
		super("NoViableAlt");
		character = c;
		position = pos;
		input = src;
	}

	public String getMessage() {
		return "unexpected char: " + character;
	}
}
