/*
 * Callback whose one method receives a Value to handle.
 */
package app.construction;

public interface Handler {
    void handle(Value checkValue);
}
