/*
 * A single shared Enumeration with no elements: hasMoreElements always returns false, nextElement
 * always throws NoSuchElementException, and getInstance returns the one instance.
 */
package app.construction;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EmptyEnumeration implements Enumeration {
    private static final EmptyEnumeration INSTANCE = new EmptyEnumeration();

    private EmptyEnumeration() {
    }

    public static EmptyEnumeration getInstance() {
        return INSTANCE;
    }

    public boolean hasMoreElements() {
        return false;
    }

    public Object nextElement() {
        throw new NoSuchElementException();
    }
}
