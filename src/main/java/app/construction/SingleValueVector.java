/*
 * A Vector that starts out holding exactly one element, the given logger.
 */
package app.construction;

import java.util.Vector;

public class SingleValueVector extends Vector {

    public SingleValueVector(Logger log) {
        addElement(log);
    }

}
