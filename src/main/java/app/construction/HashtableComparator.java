/*
 * A comparator whose lookups go through a Hashtable given by setTable.
 */
package app.construction;

import java.util.Comparator;
import java.util.Hashtable;

public interface HashtableComparator extends Comparator {

  public void setTable(Hashtable t);

}
