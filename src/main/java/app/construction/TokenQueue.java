package app.construction;

/**
 * A first-in first-out queue of tokens in a ring of slots that grows when full. TokenReader keeps
 * the tokens it has looked ahead at in it.
 */
public class TokenQueue {

    private Token[] slots;
    private int first = 0;

    /** The number of tokens queued. */
    public int count = 0;

    public TokenQueue(int capacity) {
        slots = new Token[Math.max(capacity, 1)];
    }

    public void add(Token t) {
        if (count == slots.length) {
            Token[] larger = new Token[slots.length * 2];
            for (int i = 0; i < count; i++) {
                larger[i] = get(i);
            }
            slots = larger;
            first = 0;
        }
        slots[(first + count) % slots.length] = t;
        count++;
    }

    /**
     * The i-th queued token, 0 being the oldest.
     */
    public Token get(int i) {
        return slots[(first + i) % slots.length];
    }

    public void removeFirst() {
        slots[first] = null;
        first = (first + 1) % slots.length;
        count--;
    }
}
