/*
 * Checks the logger hierarchy. Loggers are looked up by dotted name, and a child inherits its
 * parent's level until it is given its own. Events travel up to the appenders of ancestors unless
 * additivity is off, and an appender can drop events below its own threshold or after close.
 * Loggers live in one shared registry, so each test uses its own name prefix.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.Vector;
import org.junit.Test;

public class LoggerTest {

  /** Keeps the formatted events. */
  static class ListAppender extends Appender {
    final Vector lines = new Vector();

    ListAppender() {
      // This pattern gives lines such as 'WARN test.filter.child - shown'.
      setLayout(new PatternLayout("%p %c - %m"));
    }

    public void append(LoggingEvent event) {
      lines.addElement(layout.format(event));
    }

    public void close() {
      closed = true;
    }
  }

  @Test
  public void filtersByLevelAndInheritsFromParent() {
    Logger parent = Logger.getLogger("test.filter");
    Logger child = Logger.getLogger("test.filter.child");
    // The child is linked to the logger of its longest existing prefix.
    assertSame(parent, child.parent);
    ListAppender appender = new ListAppender();
    parent.addAppender(appender);
    parent.setLevel(LogLevel.WARN);

    // The child has no level of its own and takes WARN from the parent. So debug and info are
    // dropped, while warn and error reach the parent's appender.
    child.debug("hidden");
    child.info("hidden too");
    child.warn("shown");
    child.error("also shown", new Exception());
    assertFalse(child.isDebugEnabled());
    assertEquals(2, appender.lines.size());
    assertEquals("WARN test.filter.child - shown", appender.lines.elementAt(0));

    child.setLevel(LogLevel.DEBUG);
    child.debug("now shown");
    assertTrue(child.isDebugEnabled());
    assertEquals("DEBUG test.filter.child - now shown", appender.lines.lastElement());
  }

  @Test
  public void parentCreatedLaterTakesOverItsWaitingChildren() {
    Logger grandChild = Logger.getLogger("test.late.a.b");
    // No logger exists yet for the prefixes, so the root is the parent until one is created.
    assertSame(Logger.getRootLogger(), grandChild.parent);
    Logger middle = Logger.getLogger("test.late.a");
    assertSame(middle, grandChild.parent);
    assertSame(Logger.getRootLogger(), middle.parent);
  }

  @Test
  public void appenderThresholdAndClosedAppender() {
    Logger logger = Logger.getLogger("test.threshold");
    // Keeps events from reaching ancestors' appenders, so only this appender counts.
    logger.setAdditivity(false);
    ListAppender appender = new ListAppender();
    appender.filter = LogLevel.ERROR;
    logger.addAppender(appender);
    logger.setLevel(LogLevel.DEBUG);
    logger.warn("below the appender's threshold");
    logger.error("kept");
    assertEquals(1, appender.lines.size());
    appender.close();
    logger.error("closed");
    assertEquals(1, appender.lines.size());
  }

  @Test
  public void propertiesSetLevels() {
    Properties p = new Properties();
    // The value is a level followed by appender names; the error level leaves WARN off and FATAL
    // on.
    p.setProperty("log4j.logger.test.configured", "error, stdout");
    LogConfigurator.configure(p);
    Logger logger = Logger.getLogger("test.configured");
    assertFalse(logger.isEnabledFor(LogLevel.WARN));
    assertTrue(logger.isEnabledFor(LogLevel.FATAL));
  }
}
