/*
 * Tests loading and saving construction files through CindyFiles and through the file parameter
 * given at start. start opens a program under a counted name and records it so close can dispose
 * it; write puts UTF-8 lines into a temp file; element and at find elements by name. Dialogs the
 * code raises are modal, so answer starts a thread that finds the dialog holding a button with a
 * given action command, clicks it on the event thread and waits for the dialog to close. Each test
 * joins that thread before reading the title it stored.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import javax.swing.AbstractButton;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Files: a construction opened at the start and through CindyFiles.loadDocument (plain or gzip),
 * saved (gzip, UTF-8) and read back unchanged, a malformed file refused, the ask-to-save and the
 * demo notice on saving, and a spring model (.cns) imported.
 */
public class CindyFilesTest {

  /**
   * Shared by all tests in the class and only ever incremented, so each started program gets a
   * distinct name.
   */
  private static int count;
  /**
   * Every program started during a test, so close can dispose each window.
   */
  private final Vector applets = new Vector();

  /** Starts the program as a page would, in a document of its own; params name=value. */
  private CindyApplet start(String... params) {
    final Hashtable p = new Hashtable();
    String[] defaults = {"polar=false", "doublebuffer=true", "snap=false", "mesh=false",
        "axes=false", "name=files" + (count++)};
    for (String s : defaults) {
      p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    // The caller's params are put after the defaults, so a param with the same key replaces the
    // default.
    for (String s : params) {
      p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    CindyApplet applet = TestApplet.start(p);
    applets.addElement(applet);
    return applet;
  }

  @Before
  public void quiet() {
    // Set before any test starts a program, so the program already sees it while starting; close
    // clears it again.
    System.setProperty("cinderella.quiet", "true");
  }

  @After
  public void close() {
    System.clearProperty("cinderella.quiet");
    for (int i = 0; i < applets.size(); i++) {
      ((CindyApplet) applets.elementAt(i)).window.dispose();
    }
  }

  private static File write(String... lines) throws Exception {
    File f = File.createTempFile("construction", ".cdy");
    f.deleteOnExit();
    // The encoding is given explicitly as UTF-8, so the non-ASCII text in the round-trip test does
    // not depend on the platform encoding.
    PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF8"));
    for (String line : lines) {
      w.println(line);
    }
    w.close();
    return f;
  }

  /**
   * A linear search by name that returns null when no element has that name.
   */
  private static PGElement element(Document doc, String name) {
    for (int i = 0; i < doc.construction.elements.size(); i++) {
      PGElement e = (PGElement) doc.construction.elements.elementAt(i);
      if (name.equals(e.name)) {
        return e;
      }
    }
    return null;
  }

  private static Vec at(Document doc, String name) {
    // Only for elements with coordinates; for any other element the cast fails.
    return ((FlatElement) element(doc, name)).coordinates;
  }

  /**
   * Answers the next modal dialog as a user would, pressing the button with the action command
   * (or OK); the title it showed is put into title[0].
   */
  private static Thread answer(final String command, final String[] title) {
    Thread t = new Thread() {
      public void run() {
        // 600 tries at 50 ms each give the dialog about 30 seconds to appear. If none appears, the
        // thread ends without setting title, and the test's checks see null.
        for (int tries = 0; tries < 600; tries++) {
          for (Window w : Window.getWindows()) {
            // another dialog, or one whose button is not there yet, is left to later tries
            final Component b = w instanceof Dialog ? find((Dialog) w, command) : null;
            // Only a dialog that is showing and holds the wanted button is answered; any other
            // window is passed over.
            if (b != null && w.isShowing()) {
              title[0] = ((Dialog) w).getTitle();
              // The click is posted to the event queue, which the modal dialog keeps pumping while
              // it blocks the code that opened it.
              EventQueue.invokeLater(new Runnable() {
                public void run() {
                  // Swing buttons are clicked with doClick. An AWT button gets an ActionEvent
                  // carrying the command, which dispatchEvent passes to its action listeners.
                  if (b instanceof AbstractButton) {
                    ((AbstractButton) b).doClick();
                  } else {
                    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, command));
                  }
                }
              });
              // the next question must not find this dialog still on the screen
              for (int wait = 0; wait < 600 && w.isShowing(); wait++) {
                pause();
              }
              // Each thread answers exactly one dialog and then ends.
              return;
            }
          }
          pause();
        }
      }
    };
    t.start();
    return t;
  }

  private static void pause() {
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      // Sleep clears the interrupt status when it throws, so the status is set again.
      Thread.currentThread().interrupt();
    }
  }

  private static Component find(Container c, String command) {
    // Because && binds tighter than ||, each half pairs one button type with its own action
    // command check.
    for (Component child : c.getComponents()) {
      if (child instanceof Button && command.equals(((Button) child).getActionCommand())
          || child instanceof AbstractButton
          && command.equals(((AbstractButton) child).getActionCommand())) {
        return child;
      }
      // The search is depth-first; when a nested container holds a match, it is searched a second
      // time to return that match.
      if (child instanceof Container && find((Container) child, command) != null) {
        return find((Container) child, command);
      }
    }
    return null;
  }

  @Test
  public void opensAPlainFileGivenAtTheStart() throws Exception {
    File f = write("//Cindy-2.0",
        "(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "(\"B\"):=FreePoint([4.0,6.0,1.0]);",
        "(\"a\"):=Join(\"A\",\"B\");",
        "(\"C\"):=CircleMP(\"A\",\"B\");");
    // The file param makes the program load this file while it starts.
    Document doc = start("file=" + f.getPath()).document;
    assertEquals(4, doc.construction.elements.size());
    assertTrue(at(doc, "A").equalTo(new Vec(1, 2, 1)));
    assertTrue(at(doc, "B").equalTo(new Vec(4, 6, 1)));
    assertTrue(at(doc, "A").isIncident(at(doc, "a")) && at(doc, "B").isIncident(at(doc, "a")));
    // getCenter fills the Vec it is given; CircleMP("A","B") has its center at A, (1,2).
    Vec center = ((ElementData) element(doc, "C")).getCenter(new Vec());
    assertTrue(center.equalTo(new Vec(1, 2, 1)));
    // A freshly loaded document is not modified, and the construction keeps only the file's name,
    // not its path.
    assertFalse(doc.isModified());
    assertEquals(f.getName(), doc.construction.fileName);
  }

  @Test
  public void aSavedConstructionReadsBackTheSame() throws Exception {
    File f = write("//Cindy-2.0",
        "(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "(\"B\"):=FreePoint([4.0,6.0,1.0]);",
        "(\"a\"):=Join(\"A\",\"B\");",
        "(\"C\"):=CircleMP(\"A\",\"B\");",
        "(\"D\"):=FreePoint([1.0,-3.0,1.0]);",
        "(\"E\"):=FreePoint([3.0,1.0,1.0]);",
        "(\"b\"):=Join(\"D\",\"E\");",
        "(\"F\"):=Meet(\"a\",\"b\");",
        "{\"G\",\"H\"}:=IntersectionConicLine(\"C\",\"b\");",
        "(\"T\"):=Text();",
        "\"T\".setText(\"Gr\u00fc\u00dfe @$A\");",
        "kernel.newScript(\"Draw\",\"\");",
        "kernel.appendScript(\"x=1;\");",
        "kernel.endScript();");
    Document doc = start().document;
    // loadDocument returns 1 for a good file; the malformed-file test expects 3.
    assertEquals(1, CindyFiles.loadDocument(doc, f));

    File saved = File.createTempFile("saved", ".cdy");
    saved.deleteOnExit();
    assertEquals(1, CindyFiles.writeDocument(doc, saved));
    // The saved file is gzip-compressed UTF-8 and begins with a //Cindy- header.
    BufferedReader in = new BufferedReader(new InputStreamReader(
        new GZIPInputStream(new FileInputStream(saved)), "UTF8"));
    assertTrue(in.readLine().startsWith("//Cindy-"));
    in.close();

    Document back = start().document;
    assertEquals(1, CindyFiles.loadDocument(back, saved));
    assertEquals(doc.construction.elements.size(), back.construction.elements.size());
    for (int i = 0; i < doc.construction.elements.size(); i++) {
      PGElement e = (PGElement) doc.construction.elements.elementAt(i);
      // Elements are paired by name, so only names, kinds and values have to agree, not their
      // order.
      PGElement r = element(back, e.name);
      assertEquals(e.getClass(), r.getClass());
      if (e instanceof FlatElement) {
        assertTrue(e.name, ((FlatElement) e).coordinates.equalTo(((FlatElement) r).coordinates));
      }
      if (e instanceof ElementData) {
        // Elements with matrices, such as the circle, are compared by matrix as well as by kind.
        assertTrue(((ElementData) e).matrix.sameAs(((ElementData) r).matrix));
      }
    }
    // The text keeps "@$A" as written, while the label below shows it as "A".
    assertEquals("Gr\u00fc\u00dfe @$A", ((Text) element(back, "T").construction).getText());
    assertEquals("Gr\u00fc\u00dfe A", ((TextElement) element(back, "T")).label);
    StringWriter before = new StringWriter();
    StringWriter after = new StringWriter();
    doc.writeAssignments(new PrintWriter(before));
    back.writeAssignments(new PrintWriter(after));
    assertTrue(before.toString().contains("kernel.appendScript(\"x=1;\");"));
    // Writing both documents must give the same text, scripts included.
    assertEquals(before.toString(), after.toString());
  }

  @Test
  public void aMalformedFileIsRefusedWithAMessage() throws Exception {
    File f = write("//Cindy-2.0",
        "(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "(\"B\"):=FreePoint([4.0,6.0,1.0]) # not a construction");
    Document doc = start().document;
    String[] title = new String[1];
    // The answer thread starts before the load, because the dialog blocks loadDocument until it is
    // closed.
    Thread user = answer("CMD0XX", title);
    assertEquals(3, CindyFiles.loadDocument(doc, f));
    user.join();
    assertNotNull(title[0]);
    // The refused file's name is not taken over by the construction.
    assertTrue(doc.construction.fileName == null || !doc.construction.fileName.equals(f.getName()));
  }

  @Test
  public void aBrokenStatementIsLeftOutAndTheRestOpensWithTheParseMessage() throws Exception {
    // the parser's recovery takes the statement after the broken one with it; "a" needs that C
    File f = write("//Cindy-2.0",
        "(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "(\"B\"):=FreePoint([3.0,;",
        "(\"C\"):=FreePoint([4.0,6.0,1.0]);",
        "(\"a\"):=Join(\"A\",\"C\");",
        "(\"E\"):=FreePoint([5.0,1.0,1.0]);",
        "(\"b\"):=Join(\"A\",\"E\");");
    String[] title = new String[1];
    // Started before start, since the parse dialog opens while the program is still starting.
    Thread user = answer("CMD0XX", title);
    Document doc = start("file=" + f.getPath()).document;
    user.join();
    // Comparing with the translated text, and checking below that it differs from the key, means a
    // missing translation fails here.
    assertEquals(Localizer.translate("ParseTitle"), title[0]);
    assertFalse(title[0].equals("ParseTitle"));
    // Three of the six statements survive: A, E and b.
    assertEquals(3, doc.construction.elements.size());
    assertTrue(at(doc, "E").equalTo(new Vec(5, 1, 1)));
    assertTrue(at(doc, "A").isIncident(at(doc, "b")) && at(doc, "E").isIncident(at(doc, "b")));
    assertNull(element(doc, "B"));
  }

  @Test
  public void aStatementOfAnUnknownAlgorithmIsLeftOutAndTheRestOpens() throws Exception {
    File f = write("//Cindy-2.0",
        "(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "(\"X\"):=NoSuchAlgorithm(\"A\");",
        "(\"C\"):=FreePoint([4.0,6.0,1.0]);",
        "(\"a\"):=Join(\"A\",\"C\");");
    Document doc = start("file=" + f.getPath()).document;
    // Only X is dropped; A, C and their join remain.
    assertEquals(3, doc.construction.elements.size());
    assertTrue(at(doc, "A").isIncident(at(doc, "a")) && at(doc, "C").isIncident(at(doc, "a")));
  }

  @Test
  public void aTruncatedFileOpensWithWhatItHolds() throws Exception {
    // cut inside the position, which the point takes after its (no) inputs
    File f = write("//Cindy-2.0",
        "(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "(\"C\"):=FreePoint([4.0,6.0,1.0]);",
        "(\"B\"):=FreePoint([3.0,");
    String[] title = new String[1];
    Thread user = answer("CMD0XX", title);
    Document doc = start("file=" + f.getPath()).document;
    user.join();
    assertEquals(Localizer.translate("ParseTitle"), title[0]);
    // A and C are loaded; the cut-off B is left out.
    assertEquals(2, doc.construction.elements.size());
  }

  @Test
  public void aModifiedConstructionAsksToBeSaved() throws Exception {
    File f = write("//Cindy-2.0", "(\"A\"):=FreePoint([1.0,2.0,1.0]);");
    Document doc = start().document;
    CindyFiles.loadDocument(doc, f);
    // unchanged: nothing to ask
    assertEquals(1, CindyFiles.confirmSave("", doc));

    // beginMove alone is enough to mark the document modified.
    doc.construction.beginMove();
    String[] title = new String[1];
    // The button with command CMD1XX is pressed; the test expects Cancel, so confirmSave returns 0
    // and the document stays modified.
    Thread user = answer("CMD1XX", title);
    assertEquals("Cancel keeps the construction open", 0, CindyFiles.confirmSave("", doc));
    user.join();
    assertEquals(Localizer.translate("SaveBeforeTitle"), title[0]);
    assertTrue(doc.isModified());

    // CMD2XX is answered as Save: confirmSave returns 1, writes back to f and clears the modified
    // state.
    user = answer("CMD2XX", title);
    assertEquals("Save writes the file it was read from", 1, CindyFiles.confirmSave("", doc));
    user.join();
    assertFalse(doc.isModified());
    // f was written as plain text by write, so reading it back as gzip shows that Save rewrote it.
    BufferedReader in = new BufferedReader(new InputStreamReader(
        new GZIPInputStream(new FileInputStream(f)), "UTF8"));
    assertTrue(in.readLine().startsWith("//Cindy-"));
    in.close();
  }

  @Test
  public void theDemoShowsItsNoticeWhenSaving() throws Exception {
    Document doc = start().document;
    File saved = File.createTempFile("demo", ".cdy");
    saved.deleteOnExit();
    String[] title = new String[1];
    // The flag is set for this test only and reset in finally, so other tests never see the
    // notice.
    AppFlags.verbose = true;
    try {
      Thread user = answer("CMD0XX", title);
      assertEquals(1, CindyFiles.writeDocument(doc, saved));
      user.join();
    } finally {
      AppFlags.verbose = false;
    }
    assertEquals(Localizer.translate("demoT"), title[0]);
  }

  @Test
  public void importsASpringModel() throws Exception {
    File f = File.createTempFile("model", ".cns");
    f.deleteOnExit();
    DataOutputStream d = new DataOutputStream(new FileOutputStream(f));
    d.writeInt(0x50DA111F);
    // environment (friction, spring strength, gravity, walls), then the motor
    d.writeFloat(2f);
    d.writeFloat(0.5f);
    d.writeFloat(0.25f);
    d.writeInt(0);
    d.writeInt(0);
    d.writeBoolean(false);
    d.writeFloat(0.1f);
    d.writeFloat(0f);
    d.writeFloat(1f);
    // a movable point at (1,2) and a fixed one at (3,2), in hundredths
    d.writeInt(2);
    d.writeBoolean(true);
    d.writeFloat(100f);
    d.writeFloat(200f);
    d.writeFloat(0f);
    d.writeFloat(0f);
    d.writeBoolean(false);
    d.writeFloat(300f);
    d.writeFloat(200f);
    d.writeFloat(0f);
    d.writeFloat(0f);
    // one spring between them, rest length 1.5
    d.writeInt(1);
    // The two ints index the points written above, 0 and 1.
    d.writeInt(0);
    d.writeInt(1);
    d.writeFloat(150f);
    d.writeFloat(0f);
    d.writeFloat(0f);
    d.close();

    Document doc = start().document;
    assertEquals(1, CindyFiles.loadDocument(doc, f));
    ViewController sim = doc.view;
    // Gravity is read as written, 0.25, while friction, stored as 2, is read as 0.02, one
    // hundredth.
    assertEquals(0.25, sim.environment.gravity, 1e-9);
    assertEquals(0.02, sim.environment.friction, 1e-9);
    // Only the point whose flag is true becomes a mass.
    assertEquals(1, sim.masses.size());
    assertTrue(((Mass) sim.masses.elementAt(0)).point.coordinates.equalTo(new Vec(1, 2, 1)));
    Spring spring = null;
    boolean floor = false;
    // The spring and the floor are found among the view's active overlay objects.
    for (int i = 0; i < sim.activeOverlay.size(); i++) {
      Object b = sim.activeOverlay.elementAt(i);
      if (b instanceof Spring) {
        spring = (Spring) b;
      }
      floor |= b instanceof Floor;
    }
    // The rest length was stored as 150 hundredths, which reads as 1.5.
    assertEquals(1.5, spring.restLength, 1e-6);
    assertTrue(spring.pointB.coordinates.equalTo(new Vec(3, 2, 1)));
    assertNull(spring.motor);
    assertTrue(floor);
    // two points, the spring's segment, and the floor with its two points
    assertEquals(6, doc.construction.elements.size());
  }
}
