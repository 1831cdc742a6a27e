package app.construction;

/**
 * Type of the document's field grid. No code sets or reads that field, so the type has no
 * members.
 */
public class Grid {
}
