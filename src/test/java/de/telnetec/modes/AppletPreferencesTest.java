package de.telnetec.modes;

import static org.junit.Assert.assertEquals;

import de.telnetec.geometry.PGElement;
import org.junit.After;
import org.junit.Test;

/**
 * An applet's page sets its settings by pref0, pref1, ... (key=value). They put the program into
 * the sandbox for the rest of its run, so they have a test class (and JVM) of their own.
 */
public class AppletPreferencesTest {

  private final ModeFixture f = new ModeFixture();

  @After
  public void close() {
    f.close();
  }

  @Test
  public void aPagesPreferencesTakeEffect() throws Exception {
    f.start("appletprefs", null, null, "pref0=cinderella.defaults.pointcolor=3",
        "pref1=cinderella.defaults.pointsize=9", "modes=modes.Move();modes.SingleAdd()");
    f.mode("modes.SingleAdd()");
    f.click(100, 100);
    PGElement point = f.last();
    assertEquals(3, point.appearance.getColorIndex());
    assertEquals(9, point.appearance.getPointSize());
  }
}
