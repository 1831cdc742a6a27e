package app.construction;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Sets up logging: a console appender on the root logger, and the levels that properties name.
 * "log4j.rootLogger" gives the root's level and "log4j.logger.NAME" that of the logger NAME, each
 * as the first word of its value, such as "DEBUG, stdout".
 */
public class LogConfigurator {
    private static final String ROOT_KEY = "log4j.rootLogger";
    private static final String LOGGER_PREFIX = "log4j.logger.";

    /** Gives the root logger a console appender where it has none. */
    public static void configure() {
        Logger root = Logger.getRootLogger();
        if (root.appenders == null) {
            root.addAppender(new ConsoleAppender(new PatternLayout("%r [%t] %p %c %x - %m%n")));
        }
    }

    public static void configure(Properties properties) {
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.equals(ROOT_KEY)) {
                setLevel(Logger.getRootLogger(), properties.getProperty(key));
            } else if (key.startsWith(LOGGER_PREFIX)) {
                setLevel(Logger.getLogger(key.substring(LOGGER_PREFIX.length())), properties.getProperty(key));
            }
        }
    }

    private static void setLevel(Logger logger, String value) {
        String name = value.split(",")[0].trim();
        LogLevel level = StandardLogLevel.parse(name, null);
        if (level != null) {
            logger.setLevel(level);
        }
    }
}
