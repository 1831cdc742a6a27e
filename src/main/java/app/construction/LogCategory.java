package app.construction;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A named logger of the LoggerRepository. A message goes out when its level is at least the
 * logger's effective level, which is its own or else that of its nearest ancestor with one. It is
 * handed to the appenders of this logger and of its ancestors, up to the first that is not
 * additive.
 */
public class LogCategory {
    public String name;
    public LogCategory parent;
    public LogLevel level;
    public boolean additivity = true;
    public ResourceBundle resourceBundle;
    public LoggerRepository repository;
    public Vector appenders;

    public LogCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public LogLevel getEffectiveLevel() {
        for (LogCategory c = this; c != null; c = c.parent) {
            if (c.level != null) {
                return c.level;
            }
        }
        return null;
    }

    public void setAdditivity(boolean additivity) {
        this.additivity = additivity;
    }

    public void setResourceBundle(ResourceBundle bundle) {
        this.resourceBundle = bundle;
    }

    public void setHierarchy(LoggerRepository repository) {
        this.repository = repository;
    }

    public synchronized void addAppender(LogAppender appender) {
        if (appenders == null) {
            appenders = new Vector(1);
        }
        if (!appenders.contains(appender)) {
            appenders.addElement(appender);
        }
        if (repository != null) {
            repository.addChildAt(this, appender);
        }
    }

    public synchronized void removeAllAppenders() {
        appenders = null;
    }

    public synchronized void closeNestedAppenders() {
        if (appenders != null) {
            for (int i = 0; i < appenders.size(); i++) {
                ((LogAppender) appenders.elementAt(i)).close();
            }
        }
    }

    /** True where a message of this level would go out. */
    public boolean isEnabledFor(LogLevel level) {
        if (repository != null && repository.isFlagSet(level.level)) {
            return false;
        }
        LogLevel effective = getEffectiveLevel();
        return effective == null || level.isAtLeast(effective);
    }

    public boolean isDebugEnabled() {
        return isEnabledFor(LogLevel.DEBUG);
    }

    public void debug(Object message) {
        log(LogLevel.DEBUG, message, null);
    }

    public void debug(Object message, Throwable t) {
        log(LogLevel.DEBUG, message, t);
    }

    public void info(Object message) {
        log(LogLevel.INFO, message, null);
    }

    public void info(Object message, Throwable t) {
        log(LogLevel.INFO, message, t);
    }

    public void warn(Object message) {
        log(LogLevel.WARN, message, null);
    }

    public void warn(Object message, Throwable t) {
        log(LogLevel.WARN, message, t);
    }

    public void error(Object message) {
        log(LogLevel.ERROR, message, null);
    }

    public void error(Object message, Throwable t) {
        log(LogLevel.ERROR, message, t);
    }

    public void log(LogLevel level, Object message, Throwable t) {
        if (isEnabledFor(level)) {
            callAppenders(new LoggingEvent(this, level, message, t));
        }
    }

    /** Hands the event to the appenders up the ancestry; warns once where there are none. */
    public void callAppenders(LoggingEvent event) {
        int written = 0;
        for (LogCategory c = this; c != null; c = c.parent) {
            synchronized (c) {
                if (c.appenders != null) {
                    for (int i = 0; i < c.appenders.size(); i++) {
                        ((LogAppender) c.appenders.elementAt(i)).doAppend(event);
                        written++;
                    }
                }
                if (!c.additivity) {
                    break;
                }
            }
        }
        if (written == 0 && repository != null) {
            repository.addChild(this);
        }
    }
}
