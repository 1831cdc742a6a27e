package app.construction;

/**
 * Ordered by the level number, where a larger number is more severe: FATAL 50000 is above DEBUG
 * 10000.
 */
public class LogLevel {

        public int level;
        // for pretty printing
        public String label;

        /**
         * The FATAL detailed verbosity level of the logger.
         */
        public static final LogLevel FATAL = new LogLevel(50000, "FATAL", 0);

        /**
         * The ERROR detailed verbosity level of the logger.
         */
        public static final LogLevel ERROR = new LogLevel(40000, "ERROR", 3);

        /**
         * The WARN detailed verbosity level of the logger.
         */
        public static final LogLevel WARN = new LogLevel(30000, "WARN", 4);

        /**
         * The INFO detailed verbosity level of the logger.
         */
        public static final LogLevel INFO = new LogLevel(20000, "INFO", 6);

        /**
         * The DEBUG detailed verbosity level of the logger.
         */
        public static final LogLevel DEBUG = new LogLevel(10000, "DEBUG", 7);

        /**
         * The level of the root logger where nothing else is set.
         */
        public static final LogLevel DEFAULT_ROOT_LEVEL = DEBUG;

        /**
         * The repository's threshold where nothing else is set: no level is turned off.
         */
        public static final LogLevel DEFAULT_THRESHOLD = new LogLevel(Integer.MIN_VALUE, "ALL", 7);

        public LogLevel(int levelInt, String levelStrParam,
                int severity) {
            this.level = levelInt;
            this.label = levelStrParam;
            this.severity = severity;
        }

        /**
         * Equality looks only at the level number; label and severity are ignored.
         */
        public boolean equals(Object o) {
            if (o instanceof LogLevel) {
                LogLevel r = (LogLevel) o;
                return this.level == r.level;
            } else {
                return false;
            }
        }

        /**
         * Example: ERROR.isAtLeast(WARN) is true because 40000 >= 30000, and DEBUG.isAtLeast(INFO)
         * is false.
         */
        public boolean isAtLeast(LogLevel level) {
            return this.level >= level.level;
        }

        public final String toString() {
            return this.label;
        }

        public int severity;
    }
