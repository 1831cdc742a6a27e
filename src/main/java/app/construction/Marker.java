/*
 * Empty interface: implementing it adds only the type itself.
 */
package app.construction;

public interface Marker
{
}
