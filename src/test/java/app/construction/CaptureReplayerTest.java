package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.ports.EuclideanPort;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

  private CindyApplet applet;

  @After
  public void close() {
    if (applet != null) {
      applet.window.dispose();
    }
  }

  private void start() {
    final Hashtable p = new Hashtable();
    String[] params = {"polar=false", "doublebuffer=true", "snap=false", "mesh=false",
        "axes=false", "name=capture" + System.nanoTime()};
    for (String s : params) {
      p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    applet = TestApplet.start(p);
  }

  private static File write(String... lines) throws Exception {
    File f = File.createTempFile("session", ".cap");
    f.deleteOnExit();
    PrintWriter w = new PrintWriter(new FileWriter(f));
    for (String line : lines) {
      w.println(line);
    }
    w.close();
    return f;
  }

  private static String mouse(String type, String mode, long when, double x, double y) {
    return "type=" + type + ";mode=" + mode + ";port=EuclideanPort;x=100;y=100;clickcount=1;"
        + "popuptrigger=false;modifiers=16;when=" + when + ";id=501;xr=" + x + ";xi=0.0;yr=" + y
        + ";yi=0.0;zr=1.0;zi=0.0";
  }

  /** Waits until the document's job thread has run the jobs the replay queued. */
  private static void settle() throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    Document.notifier.addJob(new Job() {
      public void run() {
        done.countDown();
      }

      public void release() {
      }
    });
    assertTrue(done.await(10, TimeUnit.SECONDS));
  }

  @Test
  public void aRecordedSessionIsReplayedWithItsSound() throws Exception {
    start();
    File sound = File.createTempFile("narration", ".wav");
    sound.deleteOnExit();
    byte[] silence = new byte[800];
    AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format,
        silence.length), AudioFileFormat.Type.WAVE, sound);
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

    Vector events = CaptureReplayer.parseCapture(applet.port, CaptureReplayer.openCapture(f));
    assertTrue(((EuclideanPort) applet.port).axes.getValue());
    assertEquals(5, events.size());
    long[] delays = {0, 100, 250, 50, 300};
    long[] times = {0, 100, 350, 400, 700};
    for (int i = 0; i < events.size(); i++) {
      assertEquals(delays[i], ((CaptureEvent) events.elementAt(i)).delay);
      assertEquals(times[i], ((CaptureEvent) events.elementAt(i)).timeMillis);
    }

    new CaptureReplayer(applet.document, applet.port, events, 10, 1500).run();
    settle();
    Vector elements = applet.document.construction.elements;
    assertEquals("the step in an unknown mode is skipped", 1, elements.size());
    Point2 a = (Point2) elements.elementAt(0);
    assertTrue(a.construction instanceof FreePoint);
    assertTrue(a.coordinates.equalTo(new de.telnetec.math.Vec(2, 3, 1)));
  }

  @Test
  public void aFileThatIsNoCaptureIsRefused() throws Exception {
    start();
    File notACapture = write("//Cindy-2.0", "(\"A\"):=FreePoint([1.0,2.0,1.0]);");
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
