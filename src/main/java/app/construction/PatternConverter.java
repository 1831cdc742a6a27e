/*
 * Formats one logging-event field into a buffer within width limits. Subclasses supply the text
 * through convert, and converters are chained through next.
 */
package app.construction;

public abstract class PatternConverter {
    public PatternConverter next;

    public int minLength = -1;
    public int maxLength = Integer.MAX_VALUE;
    public boolean leftAlign = false;

    public PatternConverter() { }

    /**
     * Takes the minimum width from index, the maximum from bestDistance and left alignment from
     * found.
     */
    public PatternConverter(SearchState state) {
        this.minLength = state.index;
        this.maxLength = state.bestDistance;
        this.leftAlign = state.found;
    }

    public abstract String convert(LoggingEvent event);

    public void format(StringBuffer sbuf, LoggingEvent e) {
        String s = convert(e);

        if(s == null) {
            if(0 < minLength)
                pad(sbuf, minLength);
            return;
        }

        int len = s.length();

        // Too-long text keeps its last maxLength characters, so "abcdef" with max 4 gives "cdef".
        // Too-short text is padded, so "ab" with min 5 and right alignment gives three spaces then
        // "ab".
        if(len > maxLength)
            sbuf.append(s.substring(len-maxLength));
        else if(len < minLength) {
            if(leftAlign) {
                sbuf.append(s);
                pad(sbuf, minLength - len);
            }
            else {
                pad(sbuf, minLength - len);
                sbuf.append(s);
            }
        }
        else
            sbuf.append(s);
    }
    public static String[] spaces = {" ", "  ", "    ", "        ",
                                     "                ", // 16 spaces
                                     "                                " // 32 spaces
    };

    /** Fast space padding method. */
    public void pad(StringBuffer sbuf, int length) {
        // Whole 32-space blocks come first, then one chunk per remaining bit: 13 = 8 + 4 + 1
        // appends spaces[3], spaces[2] and spaces[0], and 0 appends nothing.
        while(length >= 32) {
            sbuf.append(spaces[5]);
            length -= 32;
        }

        for(int i=4; i >= 0; i--)
            if((length & (1<<i)) != 0)
                sbuf.append(spaces[i]);
    }
}
