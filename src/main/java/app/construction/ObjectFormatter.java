package app.construction;

/**
 * Turns objects of one class into log text; registered per class in a FormatterRegistry.
 */
public interface ObjectFormatter {
}
