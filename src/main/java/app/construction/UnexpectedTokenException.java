package app.construction;

/**
 * The parser met a token it cannot take here: either one other than the single kind it expected
 * (match), or one that starts none of the alternatives at a decision.
 */
public class UnexpectedTokenException extends ParseException {

    /**
     * The token is not of the expected kind (or, with not, it is of the kind it must not be).
     * names are the token names, indexed by kind; input names what is being read.
     */
    public UnexpectedTokenException(String[] names, Token token, int expected, boolean not, String input) {
        super((not ? "expecting anything but " : "expecting ") + nameOf(names, expected)
                + ", found '" + token.getText() + "'");
        this.position = token.line;
        this.input = input;
    }

    /**
     * No alternative starts with the token.
     */
    public UnexpectedTokenException(Token token, String input) {
        super("unexpected token: " + token.getText());
        this.position = token.line;
        this.input = input;
    }

    private static String nameOf(String[] names, int kind) {
        if (names != null && kind >= 0 && kind < names.length)
            return names[kind];
        return "<" + kind + ">";
    }
}
