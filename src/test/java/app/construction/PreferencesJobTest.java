/*
 * Starts full program instances with parameters and changes preferences through the document's own
 * save call, as a dialog choice would. Settings are global. The choices are checked in the
 * settings and the locale, and a second start after restart must bring them back from a settings
 * file in a temporary home folder. Each test sets system properties and may change the locale and
 * user.home. close restores them and disposes every window started, so the next test starts from
 * the same state.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.modes.Move;
import de.telnetec.modes.PopupMenuMode;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * Preferences, recent files and the language: what the document's preferences set (language,
 * menu set) is read back from the settings, and a saved file is among the recent files of the
 * documents started after it.
 */
public class PreferencesJobTest {

  /**
   * Counts starts over the whole run, so each started document gets its own name.
   */
  private static int count;
  private final Vector applets = new Vector();

  private Document start(String... more) {
    final Hashtable p = new Hashtable();
    String[] params = {"polar=false", "doublebuffer=true", "snap=false", "mesh=false",
        "axes=false", "name=prefs" + (count++)};
    // Defaults come first and extra parameters after, so an extra one with the same key replaces
    // the default when put into the table.
    Vector all = new Vector(java.util.Arrays.asList(params));
    all.addAll(java.util.Arrays.asList(more));
    for (String s : (Vector<String>) all) {
      // Splits at the first '=', so a value may hold '='. A string without '=' makes substring
      // throw.
      p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    CindyApplet applet = TestApplet.start(p);
    applets.addElement(applet);
    return applet.document;
  }

  /** The user's folder as the test run has it (a folder that does not exist). */
  private static final String HOME = System.getProperty("user.home");

  /**
   * What a new start of the program finds: the settings read afresh from their files (the next
   * start reads them for its own name again).
   */
  private static void restart() {
    Settings.setName("restart");
  }

  @After
  public void close() {
    // Undoes what the tests set, so the next test neither writes into a temporary home nor sees
    // the limited languages or menus.
    System.setProperty("user.home", HOME);
    restart();
    System.clearProperty("cinderella.languages");
    System.clearProperty("cinderella.menunames");
    System.clearProperty("cinderella.quiet");
    for (int i = 0; i < applets.size(); i++) {
      ((CindyApplet) applets.elementAt(i)).window.dispose();
    }
  }

  private static Attribute2 preference(Document doc, int id) {
    Vector v = doc.getAttributes();
    for (int i = 0; i < v.size(); i++) {
      // Linear search by id; no match ends the test with an AssertionError.
      if (((Attribute2) v.elementAt(i)).getId() == id) {
        return (Attribute2) v.elementAt(i);
      }
    }
    throw new AssertionError("no preference " + id);
  }

  private static void choose(Document doc, Attribute2 preference, String label) throws Throwable {
    // The choice is given by its displayed label, as the preference shows it.
    StringAdapter value = new StringAdapter();
    value.setValue(label);
    doc.save(preference, value);
  }

  @Test
  public void theChosenLanguageAndMenuSetAreKeptInTheSettings() throws Throwable {
    // Limits the languages and menu sets the preferences offer.
    System.setProperty("cinderella.languages", "en,de");
    System.setProperty("cinderella.menunames", "Construction,Simple");
    Locale before = Localizer.getLocale();
    Document doc = start();
    try {
      Attribute2 language = preference(doc, 162);
      choose(doc, language, Localizer.translate("locale.de"));
      assertEquals(new Locale("de"), Localizer.getLocale());
      assertEquals("de", Settings.getProperty("cinderella.locale"));
      // Reading the preference back yields the same translated label.
      assertEquals(Localizer.translate("locale.de"), doc.read(language, AttributeReader.DEFAULT));
    } finally {
      // The locale is global, so it is put back even if an assertion fails.
      Localizer.setLocale(before);
    }
    Attribute2 menu = preference(doc, 163);
    choose(doc, menu, Localizer.translate("Simple.name"));
    // The setting keeps the menu set's internal name, while the preference shows its localized
    // name.
    assertEquals("Simple", Settings.getProperty("cinderella.menuname"));
    assertEquals(Localizer.getName("Simple"), doc.read(menu, AttributeReader.DEFAULT));
  }

  @Test
  public void theRightClickModeTheLanguageAndAnOpenedFileAreKeptForTheNextStart()
      throws Throwable {
    File home = File.createTempFile("home", "");
    home.delete();
    // Deleting the new temp file and making a folder of its name gives an empty home folder with a
    // unique name.
    home.mkdir();
    home.deleteOnExit();
    System.setProperty("user.home", home.getPath());
    System.setProperty("cinderella.languages", "en,de");
    // Makes the settings be read from the new home.
    restart();
    File f = File.createTempFile("kept", ".cdy");
    f.deleteOnExit();
    PrintWriter w = new PrintWriter(new FileOutputStream(f));
    w.println("//Cindy-2.0");
    w.close();
    Locale before = Localizer.getLocale();
    try {
      Document doc = start("file=" + f.getPath());
      choose(doc, preference(doc, 54), Localizer.getName(PopupMenuMode.class.getName()));
      assertTrue(doc.thirdMode.getMode() instanceof PopupMenuMode);
      choose(doc, preference(doc, 162), Localizer.translate("locale.de"));
      File kept = new File(home, "cinderella2-user.properties");
      kept.deleteOnExit();
      // The choices were written to the user settings file in the new home.
      assertTrue(kept.exists());

      // Settings and locale are reset, so the next start has to restore both from the file.
      restart();
      Localizer.setLocale(before);
      Document next = start();
      assertTrue(next.thirdMode.getMode() instanceof PopupMenuMode);
      // Choosing the right-click mode leaves the second mode as it was.
      assertTrue(next.secondMode.getMode() instanceof Move);
      assertEquals(new Locale("de"), Localizer.getLocale());
      assertEquals(f.getAbsolutePath(), next.recentFiles.elementAt(0));
    } finally {
      Localizer.setLocale(before);
    }
  }

  @Test
  public void openedAndSavedFilesBecomeRecentFiles() throws Throwable {
    System.setProperty("cinderella.quiet", "true");
    File f = File.createTempFile("recent", ".cdy");
    f.deleteOnExit();
    PrintWriter w = new PrintWriter(new FileOutputStream(f));
    w.println("//Cindy-2.0");
    w.println("(\"A\"):=FreePoint([1.0,2.0,1.0]);");
    w.close();
    Document doc = start();
    assertEquals(1, CindyFiles.loadDocument(doc, f));
    // The document lists the opened file by its name, newest first.
    assertEquals(f.getName(), doc.recentFiles.elementAt(0));

    File saved = File.createTempFile("saved", ".cdy");
    saved.deleteOnExit();
    assertEquals(1, CindyFiles.writeDocument(doc, saved));
    assertEquals(saved.getName(), doc.recentFiles.elementAt(0));
    // The saved file goes first, and the opened file moves to index 1.
    assertEquals(f.getName(), doc.recentFiles.elementAt(1));
    // the next document starts with the saved file first among its recent files
    Document next = start();
    assertTrue(next.recentFiles.toString(), next.recentFiles.size() > 0);
    // A later start lists the same file by its absolute path.
    assertEquals(saved.getAbsolutePath(), next.recentFiles.elementAt(0));
  }
}
