/*
 * Bundles a new State and a new Counter for each instance, plus one NullNode shared by all
 * instances.
 */
package app.construction;

public class Context {

    public Counter model;

    public State state;

    public static NullNode sharedStore = new NullNode();

    public Context() {
        state = new State();
        model = new Counter();
    }

}
