package app.construction;

/**
 * An observable value that the toolbar's mode strings can name as a parameter, and the components
 * that show such a value.
 */
public interface Observable2 {

    /**
     * Shows the given value (the inspector pushes the values of the attributes in this way).
     */
    void setValue(Object value);
}
