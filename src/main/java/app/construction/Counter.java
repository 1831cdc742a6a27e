/*
 * A mutable int holder, starting at zero, passed by reference so callers can count into it.
 */
package app.construction;

public class Counter {
    public int value = 0;
}
