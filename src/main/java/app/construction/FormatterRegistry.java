package app.construction;

import java.util.Hashtable;

/**
 * The ObjectFormatter registered for each class.
 */
public class FormatterRegistry extends Hashtable {
}
