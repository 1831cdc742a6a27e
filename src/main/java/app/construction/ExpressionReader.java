package app.construction;

/**
 * Abstract token-stream reader with look-ahead, token expectation and
 * error reporting.
 */
public abstract class ExpressionReader {

    /** Parsing state holding the output decorator and the current label. */
    public ActionEntry       state;
    /** Names handed to {@link UnexpectedTokenException}. */
    public String[]          names;
    
    public ValueStack stack = new ValueStack();

    public ExpressionReader() {
        // state must exist before setOutput or getLabel is called, since both dereference it.
        state = new ActionEntry();
    }

    private boolean        atEnd  = false;

    /**
     * read next token and assign to state
     */
    public abstract void recover() throws AlgorithmException;

    /**
     * Read tokens until the next token's kind is 1 or contained in the given set.
     */
    public void resync(LongBitSet action) throws AlgorithmException {
        // Stops before the matching token rather than consuming it; a token of kind 1 also ends
        // the loop whether or not it is in the set.
        while (lookahead(1) != 1 && !action.get(lookahead(1))) {
            recover();
        }
    }

    /**
     * Return the label of the current state.
     */
    public String expectedSet() {
        return state.label;
    }
    
    // input

    /**
     * Look ahead into the token stream.
     *
     * @param what which token is to be looked at
     * @return the kind of the requested token.
     */
    public abstract int lookahead(int what) throws AlgorithmException;

    /**
     * Look ahead into the token stream.
     *
     * @param what which token is to be looked at
     * @return the requested token.
     */
    public abstract Token token(int what) throws AlgorithmException;

    /**
     * Consume the next token if it has the given kind, otherwise throw.
     */
    public void match(int c) throws UnexpectedTokenException, AlgorithmException  {
        // On a mismatch nothing is consumed, so the offending token is still next when the
        // exception propagates.
        if (lookahead(1) != c) {
            throw new UnexpectedTokenException(names, token(1), c, false,expectedSet());
        }
        recover();
    }
    
    // output
    
    public void reportError(final ParseException e) {
            System.err.println(e);
	}
    
    /**
     * Set the output decorator for this stream.
     */
    public void setOutput(final TokenReader tree) {
        // The decorator lives in state, so it is lost if state is replaced.
        state.action = tree;
    }
    
}
