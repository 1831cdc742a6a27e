package app.construction;

import java.io.File;
import java.util.Vector;

/**
 * The registry of the desktop application: keeps the application windows, tells listeners when
 * another one becomes current, and keeps the files used last, newest first.
 */
public class RegistryImpl extends Registry {

    private static final Logger log = Logger.getLogger("de.telnetec.controls.Registry");

    private Vector windows = new Vector();
    private Vector listeners = new Vector();
    private Vector recentFiles = new Vector();
    private boolean recentRead = false;
    /** As many files used last as the documents read from the settings. */
    private static final int RECENT_FILES = 10;
    private ApplicationWindow current;

    public ApplicationWindow getApplication() {
        return current;
    }

    /**
     * Makes the window current, registering it if it is new, and tells the listeners. Setting the
     * current window again tells nobody.
     */
    public void setApplication(ApplicationWindow window) {
        if (window == current)
            return;
        if (window != null && !windows.contains(window))
            windows.addElement(window);
        current = window;
        for (int i = 0; i < listeners.size(); i++) {
            ((Listener2) listeners.elementAt(i)).onChange(window);
        }
    }

    public ApplicationWindow lookup(FrameHost container) {
        for (int i = 0; i < windows.size(); i++) {
            ApplicationWindow w = (ApplicationWindow) windows.elementAt(i);
            if (w.getMenuBar() == container)
                return w;
        }
        return null;
    }

    /**
     * A listener added twice is kept once.
     */
    public void addListener(Listener2 listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    /**
     * Puts the file first; an earlier entry with the same path moves up instead of doubling.
     */
    public void addFile(File file) {
        if (!recentRead) {
            // the files used last at earlier starts, from the settings, come after this one
            RecentFiles kept = Settings.getRecentFiles(RECENT_FILES);
            for (int i = 0; i < kept.size(); i++) {
                recentFiles.addElement(new File((String) kept.elementAt(i)));
            }
            recentRead = true;
        }
        File f = file.getAbsoluteFile();
        recentFiles.removeElement(f);
        recentFiles.insertElementAt(f, 0);
        if (recentFiles.size() > RECENT_FILES)
            recentFiles.setSize(RECENT_FILES);
    }

    /**
     * A window that already shows the port only gets the document; otherwise a new window is
     * registered for them.
     */
    public void registerView(ViewPort view, Document doc) {
        for (int i = 0; i < windows.size(); i++) {
            ApplicationWindow w = (ApplicationWindow) windows.elementAt(i);
            if (w.getView() == view) {
                w.setHost(doc);
                return;
            }
        }
        ApplicationWindow w = new ApplicationWindow();
        w.setView(view);
        w.setHost(doc);
        windows.addElement(w);
    }

    /**
     * The current window is cleared too when it showed the document.
     */
    public void remove(Document doc) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            ApplicationWindow w = (ApplicationWindow) windows.elementAt(i);
            if (w.getHost() == doc) {
                windows.removeElementAt(i);
                if (w == current)
                    current = null;
            }
        }
    }

    public void notifyDocument(Document doc) {
        for (int i = 0; i < windows.size(); i++) {
            ApplicationWindow w = (ApplicationWindow) windows.elementAt(i);
            if (w.getHost() != doc)
                continue;
            for (int j = 0; j < listeners.size(); j++) {
                ((Listener2) listeners.elementAt(j)).onChange(w);
            }
        }
    }

    public void notifyTitle(String title) {
        for (int i = 0; i < windows.size(); i++) {
            ((ApplicationWindow) windows.elementAt(i)).setTitle(title);
        }
    }

    /**
     * Stores the list as recentfile.0, recentfile.1, ... in the user settings.
     */
    public void flush() {
        for (int i = 0; i < recentFiles.size(); i++) {
            Settings.setRecentFile(i, (File) recentFiles.elementAt(i));
        }
        log.debug("recent files stored: " + recentFiles.size());
    }
}
