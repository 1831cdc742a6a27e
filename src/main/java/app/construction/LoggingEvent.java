package app.construction;

/**
 * One message handed to a logger, with its level, the logger's name, the time and the thread.
 */
public class LoggingEvent {
    /** When the program started logging, for the elapsed time in a layout. */
    public static final long startTime = System.currentTimeMillis();

    public final String categoryName;
    public final LogLevel level;
    public final Object message;
    public final Throwable throwable;
    public final long timeStamp = System.currentTimeMillis();
    public final String threadName = Thread.currentThread().getName();

    public LoggingEvent(LogCategory category, LogLevel level, Object message, Throwable throwable) {
        this.categoryName = category.getName();
        this.level = level;
        this.message = message;
        this.throwable = throwable;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getRenderedMessage() {
        return String.valueOf(message);
    }
}
