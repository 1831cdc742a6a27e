package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.construction.PortFrame;
import app.construction.Settings;
import de.telnetec.modes.Move;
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
    assertTrue(applet.document.defaultModeHolder.getMode() instanceof Move);
  }

  @Test
  public void anUnknownViewportFallsBackToTheEuclideanPort() {
    Hashtable p = portParams();
    p.put("viewport", "de.telnetec.ports.NoSuchPort");
    start(p);
    assertTrue(applet.port instanceof EuclideanPort);
  }

  @Test
  public void preferencesAreReadAtStart() {
    System.setProperty("cinderella.defaults.background", "10,20,30");
    try {
      start(portParams());
      assertNotNull(Settings.getProperties());
      assertEquals(new java.awt.Color(10, 20, 30),
          Settings.getColor("cinderella.defaults.background", java.awt.Color.black));
    } finally {
      System.clearProperty("cinderella.defaults.background");
    }
  }
}
