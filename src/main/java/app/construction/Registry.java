package app.construction;

import java.io.File;

/**
 * The application-wide registry: the open application windows, the current one, and the files
 * used last. The registry created last (see {@link Widgets#createRegistry}) is the instance;
 * while none exists, getInstance returns null.
 */
public abstract class Registry {

    public static Registry instance;

    private static final Settings settings = new Settings();

    protected Registry() {
        instance = this;
    }

    public static Registry getInstance() {
        return instance;
    }

    /**
     * The settings store; its commit writes the user settings.
     */
    public static Settings getSettings() {
        return settings;
    }

    /**
     * @return the current application window, or null.
     */
    public abstract ApplicationWindow getApplication();

    /**
     * @return the application window shown in the given frame, or null.
     */
    public abstract ApplicationWindow lookup(FrameHost container);

    public abstract void addListener(Listener2 listener);

    /**
     * Notes a file as used last.
     */
    public abstract void addFile(File file);

    /**
     * Writes the list of files used last into the user settings.
     */
    public abstract void flush();

    /**
     * Notes that the port shows the document, in a window of its own.
     */
    public abstract void registerView(ViewPort view, Document doc);

    /**
     * Forgets the windows of the document.
     */
    public abstract void remove(Document doc);

    /**
     * Tells the listeners that the document of a window changed (e.g. its modes), so its menus
     * and toolbars can be rebuilt.
     */
    public abstract void notifyDocument(Document doc);

    /**
     * Gives every window the title.
     */
    public abstract void notifyTitle(String title);
}
