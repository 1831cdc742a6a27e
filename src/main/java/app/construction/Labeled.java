/*
 * Marks types whose toString gives their label text; every object already has toString, so
 * implementing it adds no work.
 */
package app.construction;

public interface Labeled  {

  String toString();

}
