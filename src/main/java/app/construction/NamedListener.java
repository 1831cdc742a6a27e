/*
 * An element visitor that also reports a name.
 */
package app.construction;

public interface NamedListener extends ElementVisitor2 {
    public String getName();
}
