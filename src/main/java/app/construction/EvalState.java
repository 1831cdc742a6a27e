/*
 * Level store constructed with 1 that exposes levels 0 and 1 as vectors; clear saves level 0.
 */
package app.construction;

import java.util.Vector;

public class EvalState extends LevelVectorStore {

    public EvalState() {
        super(1);
    }

    public void clear() {
        saveLevel(0);
    }

    public Vector getFirst() {
        return getLevel(0);
    }

    public Vector getSecond() {
        return getLevel(1);
    }

}
