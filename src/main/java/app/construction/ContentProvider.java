/*
 * Supplies a RenderNode as its content whenever asked.
 */
package app.construction;

public interface ContentProvider {

    public RenderNode getContent();
}
