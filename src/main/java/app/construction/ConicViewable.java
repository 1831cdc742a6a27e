/*
 * A subtype of Viewable that declares no members of its own.
 */
package app.construction;

public interface ConicViewable extends Viewable {
}
