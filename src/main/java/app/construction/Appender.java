package app.construction;

public abstract class Appender implements LogAppender, Optionable {
  public AbstractTextWriter layout;
  public String name;
  public LogLevel filter;

  // The first filter in the filter chain. Set to null initially.

  public Filter filterChain;

  public Logger2 errorHandler = new Log4jAdapter();

  public boolean closed = false;

  public Appender() { }

  public void init() { }

  public abstract void append(LoggingEvent event);

  /**
   * Closes an appender that was never closed when it is collected. A closed one is left alone.
   */
  public void finalize() {
    // An appender might be closed then garbage collected. There is
    // no point in closing twice.
    if(closed)
      return;
    LogUtil.info("Finalizing appender named ["+name+"].");
    close();
  }

  public final String getName() {
    return name;
  }

  /**
   * A null threshold lets every level through.
   */
  public boolean passesFilter(LogLevel logLevel) {
    return filter == null || logLevel.isAtLeast(filter);
  }

  /**
   * Synchronized, so one event at a time per appender. Order: closed check, level threshold,
   * filter chain.
   */
  public synchronized void doAppend(LoggingEvent event) {

    if(closed) {
      LogUtil.warn("Attempted to append to closed appender named ["+name+"].");
      return;
    }

    if (!passesFilter(event.getLevel())) {
      return;
    }

    // The filter chain may have only neutral filters or no filters at
    // all. It is important to check for accept, neutral and deny.

    Filter f = filterChain;

    // decide must return -1, 0 or 1. Only 0 advances to the next filter; 1 appends without asking
    // the rest.
    while(f != null) {
      switch(f.decide(event)) {
      case -1: return;
      case 1: append(event); return;
      case 0:f = f.next;
      }
    }

    // Reached when every filter was neutral or the chain is empty.
    append(event);

  }


  public void setLayout(AbstractTextWriter layout) {
    this.layout = layout;
  }

  public void setName(String name) {
    this.name = name;
  }
}
