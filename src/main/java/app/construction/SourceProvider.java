/*
 * Supplies an ElementContext on demand through its single provide method.
 */
package app.construction;

public interface SourceProvider {

    public ElementContext provide();

}
