package app.construction;

/**
 * Context offering flags, listeners, children and logger lookup.
 */
public interface ElementContext {
    /**
     * @param flag flag to test
     * @return true if the given flag is set
     */
    public boolean isFlagSet(int flag);

    /**
     * Register a listener.
     *
     * @param o listener to register
     */
    public void addListener(LogLevel o);

    /**
     * Add the supplied child.
     *
     * @param g child to add
     */
    public void addChild(LogCategory g);

    /**
     * @return the current view
     */
    public LogLevel getView();

    /**
     * Look up a {@link Logger} by name.
     *
     * @param name category name
     * @return the logger
     */
    public Logger lookup(String name);

    /**
     * As {@link #lookup(String)} but with a provider.
     *
     * @param name category name
     * @param provider provider of the logger
     * @return logger instance
     */
    public Logger lookupWith(String name, LoggerProvider provider);

    /**
     * @return the root logger
     */
    public Logger getRoot();

    /**
     * Add a child at the given position.
     *
     * @param g    child to insert
     * @param pos  insertion position
     */
    public void addChildAt(LogCategory g, LogAppender pos);

    public void refresh();
}
