package app.construction;

import java.io.PrintStream;

/**
 * Writes each event, formatted by its layout, to System.out, followed by the stack trace of its
 * throwable, if any.
 */
public class ConsoleAppender extends Appender {
    private final PrintStream out = System.out;

    public ConsoleAppender(AbstractTextWriter layout) {
        setLayout(layout);
    }

    public void append(LoggingEvent event) {
        out.print(layout.format(event));
        if (event.throwable != null && layout.isEnabled()) {
            event.throwable.printStackTrace(out);
        }
        out.flush();
    }

    public void close() {
        closed = true;
    }
}
