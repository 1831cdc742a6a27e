package app.construction;

/**
 * One token of a .cdy script as the lexer hands it to the parser: its kind (value, an index into
 * ScriptParser.tokenNames), its text and the line it starts on.
 */
public class Token {

    /** The token kind. */
    public int value;
    public String text;
    public int line;

    public Token(int value, String text, int line) {
        this.value = value;
        this.text = text;
        this.line = line;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return text;
    }
}
