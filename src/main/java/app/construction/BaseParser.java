package app.construction;

/**
 * A parser that looks up to k tokens ahead. It reads its tokens from a Provider (the lexer)
 * through a TokenReader, which keeps the tokens looked at until they are consumed.
 */
public class BaseParser extends ExpressionReader {

    /** How many tokens ahead the grammar decides on. */
    public int k;

    public BaseParser(Provider provider, int k) {
        this.k = k;
        setOutput(new TokenReader(provider));
    }

    /**
     * Consumes the next token.
     */
    public void recover() throws AlgorithmException {
        state.action.consume();
    }

    public int lookahead(int i) throws AlgorithmException {
        return state.action.peekSkip(i);
    }

    public Token token(int i) throws AlgorithmException {
        return state.action.peekToken(i);
    }
}
