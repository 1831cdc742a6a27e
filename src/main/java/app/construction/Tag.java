/*
 * Declares no members; implementing it only adds this type.
 */
package app.construction;

public interface Tag
{
}
