/*
 * Marks a type as Displayable without adding any members.
 */
package app.construction;

public interface DisplayMarker extends Displayable {

}
