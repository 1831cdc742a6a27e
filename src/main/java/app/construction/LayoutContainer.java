package app.construction;

import java.awt.LayoutManager;

public interface LayoutContainer extends    LayoutTarget {


  /**
   * Layout operations for a container: clearing its children and choosing its layout manager.
   */
  void removeAll();

  void setLayout(LayoutManager layout);

}

// Interface LayoutContainer:
// Provides methods for layouting inside the container class.
