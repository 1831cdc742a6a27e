package app.construction;

/**
 * An observable value that the toolbar's mode strings can name as a parameter, and the components
 * that show such a value.
 */
public interface Observable2 {
}
