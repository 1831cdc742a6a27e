package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A list of PGElements with helpers for marked and modified elements.
 */

public class ElementList2 extends Vector {
  
  //unmark all elements. 
  public void clearSelection() {
    // Reads the backing array up to elementCount; every entry must be a PGElement or the cast
    // throws.
    for (int i = 0; i < elementCount; i++) {
      ((PGElement)elementData[i]).setMarked(false);
    }
  }
  
  
  //Return all modified elements. 
  
  public ElementSet getSelected() {
    // Collects elements whose modified flag is set, in list order; an empty list gives an empty
    // store.
    ElementSet b = new ElementSet(5);
    for (int j = 0; j < elementCount; j++) {
      if (((PGElement)elementData[j]).isModified()) {
        b.add((PGElement)elementData[j]);
      }
    }
    return b;
  }
  
  
  //Return all marked objects. 
  
  public ElementSet getEditable() {
    // Collects marked elements in list order.
    ElementSet b2 = new ElementSet(5);
    for (int j = 0; j < elementCount; j++) {
      if (((PGElement)elementData[j]).isMarked()) {
        b2.add((PGElement)elementData[j]);
      }
    }
    return b2;
  }
  
  
  //Return all modified elements. 
  
  public AbstractList getSelectedList() {
    // Same selection as getSelected, returned as an ArrayList.
    ArrayList list = new ArrayList(5);
    for (int i = 0; i < elementCount; i++) {
      PGElement p = (PGElement)elementData[i];
      if (p.isModified()) list.add(p);
    }
    return list;
  }
  
  

  /** The marked (selected) elements as a store, the same as getSelected. */
  public ElementSet getElements() {
    return getSelected();
  }

  /** The list itself as the stroke tools read their preselection from it (getSelectionState). */
  public ElementList2 getView() {
    return this;
  }

  /** The selected elements (getSelected), as a stroke takes them for its preselection. */
  public ElementSet getSelectionState() {
    return getSelected();
  }
}
