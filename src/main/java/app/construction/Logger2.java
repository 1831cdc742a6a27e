package app.construction;

/**
 * Adds logging with an exception and a numeric level on top of LogSink, plus a plain message
 * variant.
 */
public interface Logger2 extends LogSink {

    public void log(String comment, Exception e, int level);

    public void log(String comment);

}
