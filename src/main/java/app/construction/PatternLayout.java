package app.construction;

/**
 * Formats an event by a pattern in which %r is the elapsed milliseconds, %t the thread, %p the
 * level, %c the logger's name, %x the nested context (none here), %m the message, %n a line
 * separator and %% a percent sign. Any other character is copied.
 */
public class PatternLayout extends AbstractTextWriter {
    private final String pattern;

    public PatternLayout(String pattern) {
        this.pattern = pattern;
    }

    public String format(LoggingEvent event) {
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 == pattern.length()) {
                sbuf.append(c);
                continue;
            }
            switch (pattern.charAt(++i)) {
                case 'r': sbuf.append(event.timeStamp - LoggingEvent.startTime); break;
                case 't': sbuf.append(event.threadName); break;
                case 'p': sbuf.append(event.level); break;
                case 'c': sbuf.append(event.categoryName); break;
                case 'x': break;
                case 'm': sbuf.append(event.getRenderedMessage()); break;
                case 'n': sbuf.append(LINE_SEPARATOR); break;
                default: sbuf.append(pattern.charAt(i));
            }
        }
        return sbuf.toString();
    }

    /** The throwable is not part of the pattern: the appender prints it. */
    public boolean isEnabled() {
        return true;
    }
}
