package app.construction;

/**
 * One link of a singly linked chain. Callers follow next until some filter returns -1 or 1.
 */
public abstract class Filter implements Optionable {

  // next filter in chain
  public Filter next;

  public void init() {}

  /**
    <p>If the decision is -1, then the event will be
    dropped. If the decision is 0, then the next
    filter, if any, will be invoked. If the decision is 1 then
    the event will be logged without consulting with other filters in
    the chain.

    @param event The LoggingEvent to decide upon.
    @return The decision of the filter.
  */
  public abstract int decide(LoggingEvent event);
}
