package app.construction;

/**
 * A logger of the program's one LoggerRepository, found by its dotted name.
 */
public class Logger extends LogCategory {
    private static final LoggerRepository repository = new LoggerRepository(
            new RootLogger(LogLevel.DEFAULT_ROOT_LEVEL));

    public Logger(String name) {
        super(name);
    }

    public static Logger getLogger(String name) {
        return repository.lookup(name);
    }

    public static Logger getRootLogger() {
        return repository.getRoot();
    }

    /** Logs the message at debug level. */
    public void log(Object message) {
        log(LogLevel.DEBUG, message, null);
    }
}
