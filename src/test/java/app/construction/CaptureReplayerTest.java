/*
 * Tests replaying a recorded capture session in a freshly started program. start opens the
 * program, write lays out a capture file line by line, mouse builds one recorded mouse step, and
 * settle waits for the jobs a replay queues before the construction is read. The first test goes
 * through the toolbar, the file dialog and the player window. The second calls
 * CaptureReplayer.parseCapture and run directly. The third checks what openCapture and
 * parseCapture refuse. Each test calls start before anything else, and close disposes the window
 * it opened.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.TestToolbar;
import de.telnetec.actions.LoadCaptureFromFile;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.ports.EuclideanPort;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.After;
import org.junit.Test;

/**
 * A recorded session (.cap) replayed in a started program: its port settings, its mouse steps in
 * their modes, and its sound.
 */
public class CaptureReplayerTest {

  /**
   * Set by start; it stays null if a test fails before start returns, which close allows for.
   */
  private CindyApplet applet;

  @After
  public void close() {
    if (applet != null) {
      applet.window.dispose();
    }
  }

  private void start() {
    final Hashtable p = new Hashtable();
    // The name carries System.nanoTime so that no two starts in this class share a name.
    String[] params = {"polar=false", "doublebuffer=true", "snap=false", "mesh=false",
        "axes=false", "name=capture" + System.nanoTime()};
    for (String s : params) {
      // Each string is split at its first '=' only, so a value may itself contain '='.
      p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    applet = TestApplet.start(p);
  }

  private static File write(String... lines) throws Exception {
    // The temp file is removed when the JVM exits. The overload below writes into a named file
    // instead, which the toolbar test needs to put the capture beside its sound.
    File f = File.createTempFile("session", ".cap");
    f.deleteOnExit();
    return write(f, lines);
  }

  private static File write(File f, String... lines) throws Exception {
    PrintWriter w = new PrintWriter(new FileWriter(f));
    for (String line : lines) {
      w.println(line);
    }
    w.close();
    return f;
  }

  private static String mouse(String type, String mode, long when, double x, double y) {
    // Every field except type, mode, when and the real parts of x and y is fixed, so all steps
    // share x=100;y=100. Because both points still land at different places, the tests depend on
    // the replay placing points by xr and yr.
    return "type=" + type + ";mode=" + mode + ";port=EuclideanPort;x=100;y=100;clickcount=1;"
        + "popuptrigger=false;modifiers=16;when=" + when + ";id=501;xr=" + x + ";xi=0.0;yr=" + y
        + ";yi=0.0;zr=1.0;zi=0.0";
  }

  /** Waits until the document's job thread has run the jobs the replay queued. */
  private static void settle() throws Exception {
    assertTrue(AddOnFixture.onJobThread(null, 10));
  }

  /** A tenth of a second of silence. */
  private static void writeSound(File sound) throws Exception {
    sound.deleteOnExit();
    // 800 zero bytes at 8000 one-byte mono frames per second give 800 / 8000 = 0.1 seconds.
    byte[] silence = new byte[800];
    AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
    // The stream length is counted in frames; with one byte per frame it equals the byte count.
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format,
        silence.length), AudioFileFormat.Type.WAVE, sound);
  }

  /** Presses and releases an icon button of the player, as the mouse does. */
  private static void press(Component button) {
    // The press comes first, then the release, both at (2,2) inside the button with a click count
    // of 1.
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
      button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), 0, 2, 2, 1,
          false, MouseEvent.BUTTON1));
    }
  }

  /**
   * Job 23 from the toolbar: the replay entry asks for the capture, the player shows its icons
   * and plays on play; the two points of the session stay drawn in the port, the cursor and
   * clock go, and the sound named beside the capture is played.
   */
  @Test
  public void aSessionIsReplayedFromTheToolbarWithItsSound() throws Exception {
    start();
    // createTempFile reserves a unique name; deleting it and making a directory under that name
    // gives a fresh folder for the capture and its sound.
    File dir = File.createTempFile("replay", "");
    dir.delete();
    dir.mkdir();
    dir.deleteOnExit();
    File sound = new File(dir, "narration.wav");
    writeSound(sound);
    // The sound line names narration.wav with no path, so it has to be resolved against the
    // capture's folder; the printed url checked at the end shows that it was.
    File session = write(new File(dir, "twopoints.cap"), "//CindyCapture", "//Port",
        "width=630;height=350;mesh=false;axes=false;snap=false;scale=25.0;originx=315;"
            + "originy=175;deltaFactor=1",
        "//Capture",
        "type=sound;filename=narration.wav;when=900",
        mouse("pressed", "modes.SingleAdd()", 1000, 2.0, 3.0),
        mouse("released", "modes.SingleAdd()", 1050, 2.0, 3.0),
        mouse("pressed", "modes.SingleAdd()", 1100, -3.0, -2.0),
        mouse("released", "modes.SingleAdd()", 1150, -3.0, -2.0),
        "type=soundstop;when=1200",
        "//Script");
    // Files marked with deleteOnExit are removed in reverse order of marking, so both files go
    // before the folder that was marked first.
    session.deleteOnExit();

    PrintStream out = System.out;
    ByteArrayOutputStream said = new ByteArrayOutputStream();
    // The played sound shows only as a printed "url = " line, so System.out is captured; the
    // finally block puts the original stream back even when an assertion fails.
    System.setOut(new PrintStream(said, true));
    Frame player = null;
    try {
      // The dialog answer is set up before the action runs, because LoadCaptureFromFile asks for
      // the file.
      TestToolbar.answerFileDialog(session);
      TestToolbar.run(applet, LoadCaptureFromFile.class);
      settle();
      Window[] windows = Window.getWindows();
      // Scans every window; if several visible frames carry the title, the last one found is
      // taken.
      for (int i = 0; i < windows.length; i++) {
        if (windows[i] instanceof Frame && windows[i].isVisible()
            && "play capture".equals(((Frame) windows[i]).getTitle())) {
          player = (Frame) windows[i];
        }
      }
      assertTrue("the player", player != null);
      // play, pause and stop show their icons (fast forward is a written button)
      Component[] buttons = player.getComponents();
      // Indices 0, 1 and 3 are play, pause and stop. Index 2, fast forward, carries text and is
      // skipped.
      for (int i : new int[] {0, 1, 3}) {
        ImageButton b = (ImageButton) buttons[i];
        assertTrue("icon " + i, b.label == null && b.size.width > 0);
      }
      assertEquals("nothing plays before play", 0, applet.document.construction.elements.size());

      press(buttons[0]);
      Vector elements = applet.document.construction.elements;
      // Polls up to 100 times at 100 ms each, about ten seconds, until both points exist and the
      // port's layers (cursor and clock) are empty. The loop does not fail by itself; the
      // assertions after settle do.
      for (int i = 0; i < 100 && (elements.size() < 2 || !applet.port.layers.isEmpty()); i++) {
        Thread.sleep(100);
      }
      settle();
      assertEquals(2, elements.size());
      for (int i = 0; i < 2; i++) {
        assertTrue("drawn", applet.port.getGraphicFor2((Point2) elements.elementAt(i)) != null);
      }
      // The second element comes from the second press at (-3,-2), written homogeneously with z =
      // 1.
      assertTrue(((Point2) elements.elementAt(1)).coordinates.equalTo(
          new de.telnetec.math.Vec(-3, -2, 1)));
      assertTrue("cursor and clock are gone", applet.port.layers.isEmpty());
      // Index 3 is stop, which is expected to hide the player.
      press(buttons[3]);
      assertTrue(!player.isVisible());
    } finally {
      System.setOut(out);
      if (player != null) {
        player.dispose();
      }
    }
    // The captured output doubles as the failure message, so a miss shows what was printed.
    assertTrue(said.toString(), said.toString().contains("url = " + sound.toURI().toURL()));
  }

  @Test
  public void aRecordedSessionIsReplayedWithItsSound() throws Exception {
    start();
    File sound = File.createTempFile("narration", ".wav");
    writeSound(sound);
    // Here the sound line holds the full path, and axes=true differs from the start parameter, so
    // the axes setting checked below can only come from the capture's port line.
    File f = write("//CindyCapture", "//Port",
        "width=630;height=350;mesh=false;axes=true;snap=false;scale=25.0;originx=315;"
            + "originy=175;deltaFactor=1",
        "//Capture",
        "type=sound;filename=" + sound.getPath() + ";when=900",
        mouse("pressed", "modes.SingleAdd()", 1000, 2.0, 3.0),
        mouse("released", "modes.SingleAdd()", 1250, 2.0, 3.0),
        mouse("pressed", "modes.NoSuchMode()", 1300, 5.0, 5.0),
        "type=soundstop;when=1600",
        "//Script");

    // parseCapture applies the //Port line to the port and returns the events of the //Capture
    // section.
    Vector events = CaptureReplayer.parseCapture(applet.port, CaptureReplayer.openCapture(f));
    assertTrue(((EuclideanPort) applet.port).axes.getValue());
    // Five events: the sound, two SingleAdd steps, the step in the unknown mode, and the
    // soundstop.
    assertEquals(5, events.size());
    // Times count from the first event at 900. Delay is the gap to the previous event: 1000 is 100
    // after 900, 1250 is 250 later, 1300 is 50 later and 1600 is 300 later, giving times 0, 100,
    // 350, 400, 700.
    long[] delays = {0, 100, 250, 50, 300};
    long[] times = {0, 100, 350, 400, 700};
    for (int i = 0; i < events.size(); i++) {
      assertEquals(delays[i], ((CaptureEvent) events.elementAt(i)).delay);
      assertEquals(times[i], ((CaptureEvent) events.elementAt(i)).timeMillis);
    }

    // run is called on this thread, so it has returned before settle waits for the jobs it queued.
    new CaptureReplayer(applet.document, applet.port, events, 10, 1500).run();
    settle();
    Vector elements = applet.document.construction.elements;
    assertEquals("the step in an unknown mode is skipped", 1, elements.size());
    Point2 a = (Point2) elements.elementAt(0);
    assertTrue(a.construction instanceof FreePoint);
    // Its coordinates are the recorded xr and yr, (2,3).
    assertTrue(a.coordinates.equalTo(new de.telnetec.math.Vec(2, 3, 1)));
  }

  @Test
  public void aFileThatIsNoCaptureIsRefused() throws Exception {
    start();
    File notACapture = write("//Cindy-2.0", "(\"A\"):=FreePoint([1.0,2.0,1.0]);");
    // Only the order of width and height differs from a valid port line; the message names the key
    // found and the one expected.
    File fieldsOutOfOrder = write("//CindyCapture", "//Port",
        "height=350;width=630;mesh=false;axes=true;snap=false;scale=25.0;originx=315;"
            + "originy=175;deltaFactor=1",
        "//Capture");
    try {
      CaptureReplayer.openCapture(notACapture);
      fail("not a capture");
    } catch (IOException e) {
      // neither a plain nor a gzip capture
    }
    try {
      CaptureReplayer.parseCapture(applet.port, CaptureReplayer.openCapture(fieldsOutOfOrder));
      fail("fields out of order");
    } catch (IllegalArgumentException e) {
      assertEquals("found height, not width", e.getMessage());
    }
  }
}
