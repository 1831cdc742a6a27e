package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.construction.ControlFunction;
import app.construction.ImageButton;
import app.construction.InspectorPanel;
import de.telnetec.actions.Inspect;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * The toolbar editor opened again shows the tools switched off in it as off,
 * as the main toolbar does.
 */
public class ToolbarEditorTest {

  private final ModeFixture f = new ModeFixture();

  @After
  public void closeWindows() {
    f.close();
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  /** The toolbar editor shown, other than the given one. */
  private static Dialog shownEditor(Dialog other) throws Exception {
    for (int tries = 0; tries < 400; tries++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w != other && w.isShowing()
            && "Edit the toolbar".equals(((Dialog) w).getTitle())) {
          return (Dialog) w;
        }
      }
      Thread.sleep(25);
    }
    throw new AssertionError("no toolbar editor");
  }

  /** The editor's buttons: the tools to choose from, then its Toolbar row. */
  private static Vector buttons(Container c, Vector found) {
    for (Component child : c.getComponents()) {
      if (child instanceof ImageButton) {
        found.add(child);
      } else if (child instanceof Container) {
        buttons((Container) child, found);
      }
    }
    return found;
  }

  private static void click(final ImageButton b) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        b.mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
        b.mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
      }
    });
  }

  @Test
  public void theEditorOpenedAgainShowsTheToolsSwitchedOffAsOff() throws Exception {
    f.start("toolbar29");
    ControlFunction[] entries = f.applet.port.getToolbarItems(f.applet.document);
    int point = -1;
    int circle = -1;
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].getSignature().equals("de.telnetec.modes.SingleAdd()")) {
        point = i;
      } else if (entries[i].getSignature()
          .equals("de.telnetec.modes.MultiAdd(de.telnetec.algorithms.CircleMP)")) {
        circle = i;
      }
    }
    f.inspect();
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        Inspect.inspector.tabModel.setValue(11); // Menus
      }
    });
    final Button edit = (Button) InspectorPanel.getEditors()
        .get(f.applet.document.getAttributes().lastElement());
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        edit.dispatchEvent(new ActionEvent(edit, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    final Dialog first = shownEditor(null);
    Vector tools = buttons(first, new Vector());
    click((ImageButton) tools.get(point));
    click((ImageButton) tools.get(circle));
    assertEquals(entries.length - 2, f.applet.document.outputAlgorithms.length);

    // Closed (its handler hides it on the job thread) and opened again in the same event, so the
    // click's action comes before the inspector window's activation (which pushes the document's
    // tools into the button), as it can on the screen.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING));
        while (first.isVisible()) {
          Thread.yield();
        }
        edit.dispatchEvent(new ActionEvent(edit, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    Vector again = buttons(shownEditor(first), new Vector());
    assertFalse(((ImageButton) again.get(point)).active);
    assertFalse(((ImageButton) again.get(circle)).active);
    assertEquals(2 * entries.length - 2, again.size());
    // the point is switched on again
    click((ImageButton) again.get(point));
    assertEquals(entries.length - 1, f.applet.document.outputAlgorithms.length);
  }
}
