/*
 * Mutable record that pairs a TokenReader action with its label and an index that starts at zero.
 */
package app.construction;

public class ActionEntry {

    public TokenReader action;
    public String label;

    public int index = 0;

}
