/*
 * Empty interface in this package that declares no methods or constants.
 */
package app.construction;

public interface Listener {

}
