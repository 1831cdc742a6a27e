/*
 * Checks how Settings reads colours, booleans, fonts and integers from system properties. Each
 * test sets properties under its own keys after Settings.init, and after each test every key in
 * KEYS is cleared so no value carries over.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reading settings: outside a sandbox they are looked up in the system properties first.
 */
public class SettingsTest {

  /**
   * Every property a test sets; clear removes each of them.
   */
  private static final String[] KEYS = {"settingstest.colour", "settingstest.bad", "settingstest.yes",
      "settingstest.no", "settingstest.zero", "settingstest.nohidden", "settingstest.font.name",
      "settingstest.font.size", "settingstest.font.bold", "settingstest.count"};

  @Before
  public void init() {
    // Run before each test so every test starts from freshly initialized settings.
    Settings.init();
  }

  @After
  public void clear() {
    for (int i = 0; i < KEYS.length; i++) {
      // Clearing a key that was never set does nothing.
      System.clearProperty(KEYS[i]);
    }
  }

  @Test
  public void aColourIsReadFromThreeFractionsOrFallsBack() {
    // Spaces after commas are allowed; the fractions 1.0, 0.5 and 0 give Color(1f, 0.5f, 0f).
    System.setProperty("settingstest.colour", "1.0, 0.5,0");
    assertEquals(new Color(1f, 0.5f, 0f), Settings.getColor("settingstest.colour", Color.black));
    System.setProperty("settingstest.bad", "red");
    // A value that is not three numbers falls back to the default.
    assertEquals(Color.blue, Settings.getColor("settingstest.bad", Color.blue));
    assertEquals(Color.blue, Settings.getColor("settingstest.missing", Color.blue));
  }

  @Test
  public void aBooleanIsReadByItsFirstLetterOrAsANumber() {
    // Only the first letter counts, in either case; "0" reads as false.
    System.setProperty("settingstest.yes", "yes");
    System.setProperty("settingstest.no", "No");
    System.setProperty("settingstest.zero", "0");
    assertTrue(Settings.getBoolean("settingstest.yes"));
    assertFalse(Settings.getBoolean("settingstest.no", true));
    assertFalse(Settings.getBoolean("settingstest.zero", true));
    // a missing key takes the negation of its "no" form, else the default
    System.setProperty("settingstest.nohidden", "true");
    // "settingstest.hidden" is missing, and "settingstest.nohidden" is true, so the answer is
    // false.
    assertFalse(Settings.getBoolean("settingstest.hidden", true));
    // Neither "shown" nor "noshown" is set, so the default true is returned.
    assertTrue(Settings.getBoolean("settingstest.shown", true));
  }

  @Test
  public void aFontIsBuiltFromItsNameSizeAndStyle() {
    System.setProperty("settingstest.font.name", "Serif");
    System.setProperty("settingstest.font.size", "17");
    System.setProperty("settingstest.font.bold", "true");
    // The name, size and bold keys are read under the prefix "settingstest.font".
    Font f = Settings.getFont("settingstest.font");
    assertEquals("Serif", f.getName());
    assertEquals(17, f.getSize());
    assertEquals(Font.BOLD, f.getStyle());
  }

  @Test
  public void anIntFallsBackToTheDefaultWhenMissingAndTakesADecimal() {
    assertEquals(7, Settings.getInt("settingstest.count", 7));
    System.setProperty("settingstest.count", "12.9");
    // "12.9" gives 12: the fraction is cut off, not rounded.
    assertEquals(12, Settings.getInt("settingstest.count", 7));
  }
}
