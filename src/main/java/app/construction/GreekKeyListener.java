/*
 * Turns Ctrl+letter into a lower-case Greek letter and Ctrl+Shift+letter into an upper-case one
 * while typing into a text field. Each key handler rewrites the event's key char through toGreek,
 * which reads the greekLetters table. keyPressed consumes the press; keyTyped then puts the
 * converted letter at the caret itself and consumes that event too. greekNames maps spelled-out
 * names, including alternative spellings, to the same letters.
 */
package app.construction;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

public class GreekKeyListener implements KeyListener {
	/**
	 * The char is looked up as a one-character key, so multi-letter entries such as "theta" or
	 * "Psi" are never matched here. A char with no entry comes back unchanged.
	 */
	public static char toGreek(int ch) {
		String val = (String)greekLetters.get(""+((char)ch));
		if (val == null)
			return (char)ch;
		return val.charAt(0);
	}

 	/**
 	 * Both tables are static and are filled once, when the class loads.
 	 */
 	public static Hashtable greekNames = new Hashtable();
 	public static Hashtable greekLetters;
 	static {
 		// Greek. Lower case
		greekNames.put("alpha", "\u03b1");
		greekNames.put("beta", "\u03b2");
		greekNames.put("gamma", "\u03b3");
		greekNames.put("delta", "\u03b4");
		greekNames.put("epsilon", "\u03b5");
		greekNames.put("zeta", "\u03b6");
		greekNames.put("eta", "\u03b7");
		greekNames.put("theta", "\u03b8");
		greekNames.put("iota", "\u03b9");
		greekNames.put("kappa", "\u03ba");
		greekNames.put("lambda", "\u03bb");
		greekNames.put("lamda", "\u03bb");
		greekNames.put("mu", "\u03bc");
		greekNames.put("my", "\u03bc");
		greekNames.put("nu", "\u03bd");
		greekNames.put("ny", "\u03bd");
		greekNames.put("xi", "\u03be");
		greekNames.put("omicron", "\u03bf");
		greekNames.put("pi", "\u03c0");
		greekNames.put("rho", "\u03c1");
		greekNames.put("sigma", "\u03c3");
		greekNames.put("tau", "\u03c4");
		greekNames.put("upsilon", "\u03c5");
		greekNames.put("ypsilon", "\u03c5");
		greekNames.put("phi", "\u03c6");
		greekNames.put("chi", "\u03c7");
		greekNames.put("psi", "\u03c8");
		greekNames.put("omega", "\u03c9");

		// Upper case
		greekNames.put("Alpha", "\u0391");
		greekNames.put("Beta", "\u0392");
		greekNames.put("Gamma", "\u0393");
		greekNames.put("Delta", "\u0394");
		greekNames.put("Epsilon", "\u0395");
		greekNames.put("Zeta", "\u0396");
		greekNames.put("Eta", "\u0397");
		greekNames.put("Theta", "\u0398");
		greekNames.put("Iota", "\u0399");
		greekNames.put("Kappa", "\u039a");
		greekNames.put("Lambda", "\u039b");
		greekNames.put("Lamda", "\u039b");
		greekNames.put("Mu", "\u039c");
		greekNames.put("My", "\u039c");
		greekNames.put("Nu", "\u039d");
		greekNames.put("Ny", "\u039d");
		greekNames.put("Xi", "\u039e");
		greekNames.put("Omicron", "\u039f");
		greekNames.put("Pi", "\u03a0");
		greekNames.put("Rho", "\u03a1");
		greekNames.put("Sigma", "\u03a3");
		greekNames.put("Tau", "\u03a4");
		greekNames.put("Upsilon", "\u03a5");
		greekNames.put("Ypsilon", "\u03a5");
		greekNames.put("Phi", "\u03a6");
		greekNames.put("Chi", "\u03a7");
		greekNames.put("Psi", "\u03a8");
		greekNames.put("Omega", "\u03a9");

		// Greek. Lower case
	 	greekLetters = new Hashtable();
		// Each single Latin letter maps to one Greek letter. Not all pairs follow the names: 'o'
		// gives omega, 'c' gives chi, 'y' gives upsilon and 'f' gives phi.
		greekLetters.put("a", "\u03b1");
		greekLetters.put("b", "\u03b2");
		greekLetters.put("g", "\u03b3");
		greekLetters.put("d", "\u03b4");
		greekLetters.put("e", "\u03b5");
		greekLetters.put("z", "\u03b6");
		greekLetters.put("eta", "\u03b7");
		greekLetters.put("theta", "\u03b8");
		greekLetters.put("i", "\u03b9");
		greekLetters.put("k", "\u03ba");
		greekLetters.put("l", "\u03bb");
		greekLetters.put("m", "\u03bc");
		greekLetters.put("n", "\u03bd");
		greekLetters.put("x", "\u03be");
		greekLetters.put("omicron", "\u03bf");
		greekLetters.put("p", "\u03c0");
		greekLetters.put("r", "\u03c1");
		greekLetters.put("s", "\u03c3");
		greekLetters.put("t", "\u03c4");
		greekLetters.put("y", "\u03c5");
		greekLetters.put("f", "\u03c6");
		greekLetters.put("c", "\u03c7");
		greekLetters.put("psi", "\u03c8");
		greekLetters.put("o", "\u03c9");

		// Upper case
		greekLetters.put("A", "\u0391");
		greekLetters.put("B", "\u0392");
		greekLetters.put("G", "\u0393");
		greekLetters.put("D", "\u0394");
		greekLetters.put("E", "\u0395");
		greekLetters.put("Z", "\u0396");
		greekLetters.put("Eta", "\u0397");
		greekLetters.put("Theta", "\u0398");
		greekLetters.put("I", "\u0399");
		greekLetters.put("K", "\u039a");
		greekLetters.put("L", "\u039b");
		greekLetters.put("M", "\u039c");
		greekLetters.put("N", "\u039d");
		greekLetters.put("X", "\u039e");
		greekLetters.put("Omicron", "\u039f");
		greekLetters.put("P", "\u03a0");
		greekLetters.put("R", "\u03a1");
		greekLetters.put("S", "\u03a3");
		greekLetters.put("T", "\u03a4");
		greekLetters.put("Y", "\u03a5");
		greekLetters.put("F", "\u03a6");
		greekLetters.put("C", "\u03a7");
		greekLetters.put("Psi", "\u03a8");
		greekLetters.put("O", "\u03a9");
	}

	public void keyTyped(KeyEvent e) {
		// With Ctrl held, letters arrive as control codes 1 to 26, where A is 1.
		boolean controlCode = e.getKeyChar() >= 1 && e.getKeyChar() <= 26;
		// Adding 'a'-1 restores the letter. Ctrl+P arrives as 16, and 16+96 is 112, which is 'p';
		// toGreek turns that into pi. With Shift the offset 'A'-1 gives 80, 'P', and so capital
		// Pi.
		if (controlCode && isLowerCaseGreek(e))
			e.setKeyChar(toGreek(e.getKeyChar()+'a'-1));

		if (controlCode && isUpperCaseGreek(e))
			e.setKeyChar(toGreek(e.getKeyChar()+'A'-1));

		// A text field leaves out what is typed with Ctrl held, so the letter is put in at the
		// caret here, as TextInsertDialog.insertText does.
		if (isControlPressed(e) && Character.isLetter(e.getKeyChar()) && e.getSource() instanceof TextInput) {
			TextInput field = (TextInput) e.getSource();
			String text = field.getText();
			int pos = field.getCaretPosition();
			// Splices the char in at the caret and moves the caret past it. With text "ab" and the
			// caret at 1, typing pi gives "aπb" with the caret at 2.
			field.setText(text.substring(0, pos) + e.getKeyChar() + text.substring(pos));
			field.setCaretPosition(pos + 1);
			e.consume();
		}
	}

	private boolean isLowerCaseGreek(KeyEvent e) {
		// Shift picks the case, and both checks need Ctrl, so at most one of the two conversions
		// applies to an event.
		return !e.isShiftDown() && isControlPressed(e);
	}

	private boolean isControlPressed(KeyEvent e) {
		return e.isControlDown();
	}

	public void keyPressed(KeyEvent e) {
		// Unlike keyTyped, no range check is made on the key char before the offset is added.
		if (isLowerCaseGreek(e))
			e.setKeyChar(toGreek(e.getKeyChar()+'a'-1));

		if (isUpperCaseGreek(e))
			e.setKeyChar(toGreek(e.getKeyChar()+'A'-1));

		// The field does nothing with the press (Ctrl+B would move the caret back); the letter
		// goes in when it is typed.
		if (isControlPressed(e) && Character.isLetter(e.getKeyChar()))
			e.consume();
	}

	private boolean isUpperCaseGreek(KeyEvent e) {
		return e.isShiftDown() && isControlPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		// Converts the released key the same way, but neither inserts nor consumes it.
		if (isLowerCaseGreek(e))
			e.setKeyChar(toGreek(e.getKeyChar()+'a'-1));

		if (isUpperCaseGreek(e))
			e.setKeyChar(toGreek(e.getKeyChar()+'A'-1));
	}

}
