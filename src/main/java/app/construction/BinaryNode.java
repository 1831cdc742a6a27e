/*
 * Marker type that extends PointStyle without adding any members.
 */
package app.construction;

public interface BinaryNode extends PointStyle {

}
