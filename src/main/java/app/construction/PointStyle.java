/*
 * Declares nothing beyond ValueReceiver and only gives that type this name.
 */
package app.construction;

public interface PointStyle extends ValueReceiver {
}
