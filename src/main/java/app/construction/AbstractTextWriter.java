/*
 * Base for writers that turn a logging event into text. Subclasses supply format and isEnabled,
 * and the header and footer text default to null.
 */
package app.construction;

public abstract class AbstractTextWriter implements Optionable {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final int LINE_SEPARATOR_LENGTH = LINE_SEPARATOR.length();

    public abstract String format(LoggingEvent lc);

    public String getHeaderText() {
        return null;
    }

    public String getFooterText() {
        return null;
    }

    public abstract boolean isEnabled();

}
