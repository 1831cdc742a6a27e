/*
 * Starts the applet with the parameters a page would give and checks the result: the window, the
 * port type, the active mode, preferences read at start, and the toolbar built from a modes
 * parameter. start keeps the applet so closeWindow can dispose its window after each test;
 * portParams gives the same view options every test starts from.
 */
package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.construction.ChoiceButton;
import app.construction.ControlFunction;
import app.construction.Localizer;
import app.construction.PortFrame;
import app.construction.Settings;
import de.telnetec.modes.DefineCompass;
import de.telnetec.modes.Move;
import de.telnetec.modes.SimulationMode;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.Vector;
import de.telnetec.ports.EuclideanPort;
import java.util.Hashtable;
import org.junit.After;
import org.junit.Test;

/**
 * The start: the applet with the parameters a page gives opens a window that holds a Euclidean
 * port, with the Move mode active.
 */
public class StartTest {

  private CindyApplet applet;

  /**
   * Kept in the field for closeWindow.
   */
  private CindyApplet start(final Hashtable params) {
    applet = TestApplet.start(params);
    return applet;
  }

  private static Hashtable portParams() {
    Hashtable p = new Hashtable();
    p.put("polar", "false");
    p.put("doublebuffer", "true");
    p.put("snap", "false");
    p.put("mesh", "false");
    p.put("axes", "false");
    return p;
  }

  @After
  public void closeWindow() {
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
  }

  @Test
  public void opensAWindowWithAEuclideanPortInMoveMode() {
    start(portParams());
    assertTrue(applet.port instanceof EuclideanPort);
    PortFrame frame = (PortFrame) applet.window;
    assertTrue(frame.isVisible());
    assertSame(applet.port, frame.getPort());
    // With no defaultmode parameter, Move is the active mode.
    assertTrue(applet.document.defaultModeHolder.getMode() instanceof Move);
  }

  @Test
  public void anUnknownViewportFallsBackToTheEuclideanPort() {
    Hashtable p = portParams();
    // A port class that does not exist.
    p.put("viewport", "de.telnetec.ports.NoSuchPort");
    start(p);
    assertTrue(applet.port instanceof EuclideanPort);
  }

  @Test
  public void preferencesAreReadAtStart() {
    // Integers 0 to 255 here; the colour read back is Color(10,20,30).
    System.setProperty("cinderella.defaults.background", "10,20,30");
    try {
      start(portParams());
      assertNotNull(Settings.getProperties());
      assertEquals(new java.awt.Color(10, 20, 30),
          Settings.getColor("cinderella.defaults.background", java.awt.Color.black));
    } finally {
      // Cleared even if the test fails, so later tests don't see the value.
      System.clearProperty("cinderella.defaults.background");
    }
  }

  /**
   * Searches containers depth first, but does not look inside a ChoiceButton.
   */
  private static void collect(Container c, Vector buttons) {
    for (Component child : c.getComponents()) {
      if (child instanceof ChoiceButton) {
        buttons.add(child);
      } else if (child instanceof Container) {
        collect((Container) child, buttons);
      }
    }
  }

  /**
   * The modes parameter's modes are the main window's toolbar, each with its name; none stands
   * beside it in the applet. The user chooses one by its button.
   */
  @Test
  public void theModesParameterPutsItsNamedButtonsInTheMainWindowsToolbar() throws Exception {
    Hashtable p = portParams();
    // Three modes; defaultmode picks the third one.
    p.put("modes", "modes.Move();modes.DefineCompass();modes.SimulationMode()");
    p.put("defaultmode", "modes.SimulationMode()");
    start(p);
    assertTrue(applet.document.defaultModeHolder.getMode() instanceof SimulationMode);
    // One tool for each mode named in the modes parameter.
    ControlFunction[] tools = applet.document.outputAlgorithms;
    assertEquals(3, tools.length);
    for (int i = 0; i < tools.length; i++) {
      // Each tool's localized name must not end in ".name".
      assertTrue(!Localizer.getName(tools[i].getClassName()).endsWith(".name"));
    }
    Vector inApplet = new Vector();
    collect(applet, inApplet);
    // No button is inside the applet itself.
    assertEquals(0, inApplet.size());
    // the three modes, then the geometries
    final Vector buttons = new Vector();
    collect((Container) applet.window, buttons);
    // Three mode buttons and three geometry buttons.
    assertEquals(6, buttons.size());
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Index 1 is the second mode, DefineCompass.
        Component compass = (Component) buttons.get(1);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
          // Press and release at (3,3) inside the button, sent on the event thread.
          compass.dispatchEvent(new MouseEvent(compass, id, 0, 0, 3, 3, 1, false));
        }
      }
    });
    // The click made DefineCompass the active mode.
    assertTrue(applet.document.defaultModeHolder.getMode() instanceof DefineCompass);
  }
}
