/*
 * Turns a label string into display text, given an int kind.
 */
package app.construction;

public interface LabelFormatter {
	public String format(String label, int kind);
}
