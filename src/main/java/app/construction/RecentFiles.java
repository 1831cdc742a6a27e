package app.construction;

import java.util.Vector;

/**
 * The names of the files used last, newest first, at most limit of them.
 */
public class RecentFiles extends Vector {

    public int limit;

    public RecentFiles(int limit) {
        super(limit);
        this.limit = limit;
    }

    /**
     * Puts the name first; an earlier entry of it moves up, and the oldest beyond the limit drop.
     */
    public void addRecent(String name) {
        removeElement(name);
        insertElementAt(name, 0);
        while (size() > limit)
            removeElementAt(size() - 1);
    }
}
