package app.construction;

/**
 * A container whose children fill a fixed grid of rows and columns (GridImpl).
 */
public interface GridBase extends LayoutContainer {
}
