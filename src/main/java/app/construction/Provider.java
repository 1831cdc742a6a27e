package app.construction;

/**
 * Supplies a {@link Token}; producing it may fail with an {@link AlgorithmException}.
 */
public interface Provider {

    /**
     * Each call may fail, so callers must handle AlgorithmException.
     */
    Token resolve() throws AlgorithmException;
}
