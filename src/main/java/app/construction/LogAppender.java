package app.construction;

/**
 * Where logging events go: a logger hands each event to its appenders.
 */
public interface LogAppender {
    public void doAppend(LoggingEvent event);

    public String getName();

    public void close();
}
