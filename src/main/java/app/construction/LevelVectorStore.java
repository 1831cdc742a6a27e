package app.construction;

import java.util.Vector;

// keeps one vector per level; the last level holds the items themselves
public abstract class LevelVectorStore {

    /**
     * Every level vector holds exactly count entries, and entries at the same index belong
     * together.
     */
    private int count = 0;
    private Vector levels[];
    private int depth;

    public LevelVectorStore(int depth) {
        // Levels 0 to depth-1 hold saved next links, and level depth holds the items themselves.
        levels = new Vector[depth + 1];
        this.depth = depth;
        for (int i = 0; i <= this.depth; i++) {
            levels[i] = new Vector(100);
        }
    }

    public void saveLevel(int l) {
        copyLevel(depth, l);
    }

    // links each item of the target level with the matching item of level l
    public void copyLevel(int l, int target) {
        for (int i = 0; i < count; i++) {
            ChainLink cl = (ChainLink) levels[target].elementAt(i);
            cl.link((ChainLink) levels[l].elementAt(i));
        }
    }

    public void restoreLevel(int l) {
        this.copyLevel(l, this.depth);
    }

    public void addItem(ChainLink item) {
        // skip elements that are already being saved
        if (!levels[depth].contains(item)) {
            // Each lower level records item.getNext() at the index the item is about to take, so
            // the levels stay aligned.
            for (int l = 0; l < depth; l++) {
                levels[l].addElement(item.getNext());
            }
            levels[depth].addElement(item);
            count++;
        }
    }

    public void removeItem(ChainLink item) {
        if (levels[depth].contains(item)) {
            int index = levels[depth].indexOf(item);
            // Removes the same index from every level, including the item level, to keep them
            // aligned.
            for (int l = 0; l <= depth; l++) {
                levels[l].removeElementAt(index);
            }
            count--;
        }
    }

    public Vector getLevel(int l) {
        return levels[l];
    }

}
