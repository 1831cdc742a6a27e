/*
 * A lookahead reader over the tokens a provider resolves. consume only counts tokens to drop; the
 * next peek first removes them, or skips past them while depth is above zero so they stay
 * buffered. The peek methods take a 1-based index from the first unconsumed token and pull tokens
 * from the source until the buffer holds enough. Nothing in the class changes depth or resets
 * skipped.
 */
package app.construction;

public class TokenReader {
    public Provider source;
    public int depth = 0;
    public int skipped = 0;
    public int pending = 0;
    public TokenQueue buffer;

    public TokenReader(Provider source) {
        this.source = source;
        buffer = new TokenQueue(1);
    }

    /**
     * The removal waits until the next peek, so consume never touches the buffer or the source.
     */
    public final void consume() {
        pending++;
    }

    private final void fill(int i) throws AlgorithmException {
        flushPending();
        // Example: with skipped at 2, peekToken(1) fills until the buffer holds 3 tokens and
        // returns the one at index 2.
        while (buffer.count < i + skipped) {
            buffer.add(source.resolve());
        }
    }

    public final int peekSkip(int i) throws AlgorithmException {
        fill(i);
        return buffer.get(skipped + i - 1).value;
    }

    public final Token peekToken(int i) throws AlgorithmException {
        fill(i);
        return buffer.get(skipped + i - 1);
    }

    // While depth > 0, consumed tokens stay buffered and are skipped instead of removed.
    private final void flushPending() {
        while (pending > 0) {
            if (depth > 0) {
                skipped++;
            } else {
                buffer.removeFirst();
            }
            pending--;
        }
    }
}
