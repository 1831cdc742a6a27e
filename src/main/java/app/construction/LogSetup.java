/*
 * Each initLogging call adds another console appender to the root logger; initConfigurator hands
 * setup to LogConfigurator.
 */
package app.construction;

public class LogSetup {
	static public void initLogging() {
		Logger l = Logger.getRootLogger();
		LogAppender a = new ConsoleAppender(new PatternLayout("%r [%t] %p %c %x - %m%n"));
		l.addAppender(a);
	}
	
	static public void initConfigurator() {
		LogConfigurator.configure();
	}
}
