package app.construction;

/**
 * Adds logging with an exception and a numeric level on top of Optionable, plus a plain message
 * variant.
 */
public interface Logger2 extends Optionable {

    public void log(String comment, Exception e, int level);

    public void log(String comment);

}
