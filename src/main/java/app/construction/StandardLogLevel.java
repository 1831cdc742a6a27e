/*
 * Seven shared log levels ordered by numeric value, from ALL at Integer.MIN_VALUE up to OFF at
 * Integer.MAX_VALUE, each with a name and a syslog number passed to LogLevel, plus a name parser.
 */
package app.construction;

public class StandardLogLevel extends LogLevel {
  public static final StandardLogLevel OFF = new StandardLogLevel(Integer.MAX_VALUE, "OFF", 0);

  public static final StandardLogLevel FATAL = new StandardLogLevel(50000, "FATAL", 0);

  public static final StandardLogLevel ERROR = new StandardLogLevel(40000, "ERROR", 3);

  public static final StandardLogLevel WARN = new StandardLogLevel(30000, "WARN", 4);

  public static final StandardLogLevel INFO = new StandardLogLevel(20000, "INFO", 6);

  public static final StandardLogLevel DEBUG = new StandardLogLevel(10000, "DEBUG", 7);

  public static final StandardLogLevel ALL = new StandardLogLevel(Integer.MIN_VALUE, "ALL", 7);

  public StandardLogLevel(int level, String str, int syslogLevel) {
    super(level, str, syslogLevel);
  }

  /**
   * Matching upper-cases first, so "warn" gives WARN; null or an unknown name returns
   * defaultLevel, and spaces are not trimmed, so " INFO" also falls back to the default.
   */
  public static StandardLogLevel parse(String strRepr, StandardLogLevel defaultLevel) {
    if (strRepr == null)
      return defaultLevel;

    strRepr = strRepr.toUpperCase();

    if (strRepr.equals("ALL"))
      return ALL;
    if (strRepr.equals("DEBUG"))
      return DEBUG;
    if (strRepr.equals("INFO"))
      return INFO;
    if (strRepr.equals("WARN"))
      return WARN;
    if (strRepr.equals("ERROR"))
      return ERROR;
    if (strRepr.equals("FATAL"))
      return FATAL;
    if (strRepr.equals("OFF"))
      return OFF;

    return defaultLevel;
  }
}
