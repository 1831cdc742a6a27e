/*
 * Interface joining LabelledControl and Named, with no members of its own.
 */
package app.construction;

public interface Target extends LabelledControl, Named {
}
