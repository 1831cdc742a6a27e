/*
 * Steps through a tree of tool nodes shown by a ToolRenderer. Choosing a node with children saves
 * the current level on history and shows the children; choosing a leaf runs its handler. setTools
 * must come first, since it creates the renderer the other methods use.
 */
package app.construction;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Stack;

public class ModeController implements Controller {
  private Node rootTools[];

  private Node currentTools[];

  private ToolRenderer renderer;

  private boolean active;

  private Stack history = new Stack();

  public final ToolHandler popListener = new ToolHandler() {
    public void invoke(Node d) {
      goBackOf(ModeController.this);
    }
  };

  private void goBack() {
    if (history.size() > 0) {
      currentTools = (Node[]) history.pop();
      renderer.setTools(currentTools);
    }
  }

  public void setTools(Node t[]) {
    rootTools = t;
    renderer = new ToolRenderer(t);
    renderer.setController(this);
  }

  /**
   * An mentry of -1 deactivates, and mentry 0 enters the chosen entry. Any other mentry with
   * sentry 0 opens only if it has children, and other pairs do nothing.
   */
  public void handleSelect(int mentry, int sentry) {
    if (mentry == -1) {
      deactivate();
    } else if (mentry == 0) {
      enter(currentTools[sentry]);
    } else if (sentry == 0) {
      if (currentTools[mentry].children != null) {
        enter(currentTools[mentry]);
      }
    }
  }

  private void enter(Node t) {
    if (t.children != null) {
      history.push(currentTools);
      currentTools = t.children;
      renderer.setTools(currentTools);
    } else {
      // The pop handler keeps the controller active and climbs one level; an empty history leaves
      // the level unchanged.
      if (t.value != popListener) {
        deactivate();
      }
      t.value.invoke(t);
    }
  }

  private void deactivate() {
    active = false;
  }

  public void draw(ViewPort c, Graphics g, int leftx, int rightx) {
    renderer.draw(c, g, leftx, rightx);
  }

  public void activate(int axis, int index) {
    active = true;
    history.clear();
    currentTools = rootTools;
    renderer.setTools(currentTools);
    renderer.handleSelect(axis, index);
  }

  public void handleMouse(MouseEvent m) {
    renderer.handleMouse(m);
  }

  public static void goBackOf(ModeController k) {
    k.goBack();
  }

}
