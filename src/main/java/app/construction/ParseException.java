package app.construction;

/**
 * A script that does not read as the grammar wants. position is the line the fault was found on
 * (negative when unknown) and input the name of what was read (null when it has none).
 */
public class ParseException extends CinderellaException {

    public int position = -1;
    public String input;

    public ParseException(String message) {
        super(message);
    }

    /**
     * The message behind its place, for example "line 5: unexpected char: #".
     */
    public String toString() {
        if (position < 0)
            return getMessage();
        return ParseContext.formatLocation(input, position) + getMessage();
    }
}
