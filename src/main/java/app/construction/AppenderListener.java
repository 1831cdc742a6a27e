package app.construction;

/**
 * Told by the LoggerRepository when an appender is added to a logger.
 */
public interface AppenderListener {
    public void appenderAdded(LogCategory category, LogAppender appender);
}
