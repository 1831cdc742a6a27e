package app.construction;

/**
 * Look-ahead over a stream of characters for a lexer. Subclasses read the characters in fill;
 * consumed characters stay at the front of buffer (offset counts them) until the next fill drops
 * them in prepareFill.
 */
public abstract class CharInputBuffer {

    /** The characters read and not yet dropped. */
    public Chars buffer = new Chars();

    /** How many characters at the front of buffer are consumed. */
    public int offset = 0;

    /**
     * Reads until k characters are buffered past the consumed ones.
     */
    public abstract void fill(int k) throws CharInputException;

    /**
     * The i-th character ahead, 1 being the next one. Reading past the end gives the char
     * (char) -1, that is '\uFFFF'.
     */
    public char peek(int i) throws CharInputException {
        fill(i);
        return buffer.chars[offset + i - 1];
    }

    public void consume() {
        offset++;
    }

    /**
     * Drops the consumed characters before more are read.
     */
    public void prepareFill() {
        if (offset > 0) {
            buffer.removeFirst(offset);
            offset = 0;
        }
    }

    /**
     * A growable row of characters.
     */
    public static class Chars {
        public char[] chars = new char[16];
        public int count = 0;

        public void append(char c) {
            if (count == chars.length) {
                char[] larger = new char[chars.length * 2];
                System.arraycopy(chars, 0, larger, 0, count);
                chars = larger;
            }
            chars[count++] = c;
        }

        public void removeFirst(int n) {
            System.arraycopy(chars, n, chars, 0, count - n);
            count -= n;
        }
    }
}
