package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.ControlFunction;
import app.construction.ImageButton;
import app.construction.Localizer;
import de.telnetec.CindyApplet;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import org.junit.After;
import org.junit.Test;

/**
 * The main window as a user meets it: closing it asks to save, the other ports open with their
 * toolbars and build with them, and the status line below the toolbar shows the chosen mode's
 * hint in words.
 */
public class MainWindowJobTest {

  private static int starts = 0;

  private final ModeFixture f = new ModeFixture();

  @After
  public void closeWindow() {
    f.close();
    f.check();
  }

  private static ImageButton button(Component[] cs, String name) {
    for (Component c : cs) {
      if (c instanceof ImageButton && name.equals(((ImageButton) c).label)) {
        return (ImageButton) c;
      }
      if (c instanceof Container && button(((Container) c).getComponents(), name) != null) {
        return button(((Container) c).getComponents(), name);
      }
    }
    return null;
  }

  @Test
  public void closingTheVisibleWindowOfAChangedConstructionAsksAndCancelKeepsItOpen()
      throws Exception {
    String name = "mainwindow" + starts++;
    CindyApplet.main(new String[] {"name=" + name});
    for (Frame frame : Frame.getFrames()) {
      if (frame.getComponentCount() > 0 && frame.getComponent(0) instanceof CindyApplet
          && ((Frame) ((CindyApplet) frame.getComponent(0)).window).getTitle().equals(name)) {
        f.applet = (CindyApplet) frame.getComponent(0);
      }
    }
    final Frame window = (Frame) f.applet.window;
    Window host = (Window) f.applet.getParent();
    try {
      assertTrue(window.isShowing());
      f.mode("modes.SingleAdd()");
      f.click(100, 100);
      assertTrue(f.applet.document.isModified());

      // the window manager's close request, as a click on the title bar's close button sends it
      Toolkit.getDefaultToolkit().getSystemEventQueue()
          .postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
      Dialog question = null;
      for (int i = 0; i < 200 && question == null; i++) {
        for (Window w : Window.getWindows()) {
          if (w instanceof Dialog && w.isShowing()) {
            question = (Dialog) w;
          }
        }
        Thread.sleep(50);
      }
      assertNotNull("no question", question);
      assertEquals(Localizer.translate("SaveBeforeTitle"), question.getTitle());
      final Button cancel = (Button) command(question, "CMD1XX");
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "CMD1XX"));
        }
      });
      for (int i = 0; i < 200 && question.isShowing(); i++) {
        Thread.sleep(50);
      }
      assertFalse(question.isShowing());
      f.settle();
      assertTrue("Cancel keeps the window open", window.isShowing());
      assertEquals(1, f.elements().size());
    } finally {
      host.dispose();
    }
  }

  private static Component command(Container c, String command) {
    for (Component child : c.getComponents()) {
      if (child instanceof Button && command.equals(((Button) child).getActionCommand())) {
        return child;
      }
      if (child instanceof Container && command((Container) child, command) != null) {
        return command((Container) child, command);
      }
    }
    return null;
  }

  /**
   * Starts the program in the port, whose toolbar holds the point, line and circle modes, and
   * builds a line and a circle through two clicked points with its buttons.
   */
  private void buildsWithItsToolbar(String port) throws Exception {
    f.watch(false);
    f.start("mainwindow" + starts++, null, null, "viewport=" + port);
    f.press("Point");
    f.click(150, 150);
    f.click(230, 210);
    f.press("Line");
    f.drag(150, 150, 230, 210);
    f.press("Circle");
    f.drag(150, 150, 230, 210);
    assertEquals(4, f.elements().size());
    assertTrue(((PGElement) f.elements().elementAt(2)).construction instanceof Join);
    assertTrue(((PGElement) f.elements().elementAt(3)).construction instanceof CircleMP);
    assertNotNull(button(((Container) f.applet.window).getComponents(), "Hyperbolic"));
  }

  @Test
  public void theHyperbolicPortBuildsWithItsToolbar() throws Exception {
    buildsWithItsToolbar("de.telnetec.ports.HyperbolicPort");
  }

  @Test
  public void theSphericalPortBuildsWithItsToolbarAndShowsItsCircle() throws Exception {
    buildsWithItsToolbar("de.telnetec.ports.SphericalPort");
  }

  @Test
  public void theTextPortOpensWithItsToolbar() throws Exception {
    f.watch(false);
    f.start("mainwindow" + starts++, null, null, "viewport=de.telnetec.ports.TextPort");
    f.press("Move");
    assertTrue(f.applet.document.defaultModeHolder.getMode() instanceof Move);
    assertNotNull(button(((Container) f.applet.window).getComponents(), "Elliptic"));
  }

  /**
   * Every mode of the toolbar, chosen with its button, puts its hint in words into the status
   * line of the main window.
   */
  @Test
  public void theStatusLineShowsTheHintOfEachModeOfTheToolbar() throws Exception {
    f.watch(false);
    f.start("mainwindow" + starts++);
    assertTrue(hintsShown() > 15);
  }

  /** So do the graph tools, in the toolbars of Dijkstra's and of Ford and Fulkerson's algorithm. */
  @Test
  public void theStatusLineShowsTheHintOfEachGraphTool() throws Exception {
    for (String algorithm : new String[] {"Dijkstra", "FordFulkerson"}) {
      f.watch(false);
      f.startGraph("mainwindow" + starts++, algorithm);
      assertTrue(hintsShown() >= 8);
      f.close();
      f.check();
    }
  }

  /** Presses each mode of the toolbar, checks its hint on the status line: how many there are. */
  private int hintsShown() throws Exception {
    ControlFunction[] entries = f.applet.document.outputAlgorithms;
    int modes = 0;
    for (ControlFunction entry : entries) {
      if (entry instanceof app.construction.AbstractMode) {
        f.press(Localizer.getName(entry.getClassName()));
        String key = entry.getClassName() + ".message";
        assertEquals(entry.getClassName(),
            f.applet.document.defaultModeHolder.getMode().getClassName());
        String hint = f.status();
        assertFalse(key + " shows raw", hint.endsWith(".message"));
        assertTrue(hint, hint.length() > 0);
        modes++;
      }
    }
    return modes;
  }
}
