package app.construction;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.geometry.PGElement;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * Starts the applet as StartTest does, each time with a document of its own, and opens
 * constructions given as the text of a .cdy file, as CindyFiles reads them.
 */
public class AddOnFixture {

  private static int started;

  public CindyApplet applet;
  public Document document;

  /** The construction file named at the start, as a page or the command line names it. */
  public String file;

  public AddOnFixture start() {
    final Hashtable params = new Hashtable();
    params.put("polar", "false");
    params.put("doublebuffer", "true");
    params.put("snap", "false");
    params.put("mesh", "false");
    params.put("axes", "false");
    params.put("name", "addontest" + (++started));
    if (file != null) {
      params.put("file", file);
    }
    applet = TestApplet.start(params);
    document = applet.document;
    return this;
  }

  public void close() {
    if (document != null) {
      // paused: the animation job is not scheduled again
      document.animator.state.setValue(1);
      document.unregister();
    }
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
  }

  /** Opens the construction given as the lines of a .cdy file. */
  public void open(String... lines) throws InterruptedException {
    StringBuffer cdy = new StringBuffer("//Cindy-2.0\n");
    for (int i = 0; i < lines.length; i++) {
      cdy.append(lines[i]).append('\n');
    }
    if (CindyFiles.loadDocument(document, cdy.toString()) != 1) {
      throw new AssertionError("not read: " + cdy);
    }
    settle();
  }

  /** A construction file of the given lines, as the program writes them: its path. */
  public static String cdy(String... lines) throws IOException {
    File f = File.createTempFile("construction", ".cdy");
    f.deleteOnExit();
    FileWriter out = new FileWriter(f);
    out.write("//Cindy-2.0\n");
    for (int i = 0; i < lines.length; i++) {
      out.write(lines[i] + "\n");
    }
    out.close();
    return f.getPath();
  }

  /** Saves the construction in a new .cdy file, as Save writes it, without its dialogs. */
  public File save() throws IOException {
    File saved = File.createTempFile("saved", ".cdy");
    saved.deleteOnExit();
    System.setProperty("cinderella.quiet", "true");
    try {
      if (CindyFiles.writeDocument(document, saved) != 1) {
        throw new AssertionError("not written: " + saved);
      }
    } finally {
      System.clearProperty("cinderella.quiet");
    }
    return saved;
  }

  /** The text of a saved (gzip, UTF-8) .cdy file. */
  public static String text(File saved) throws IOException {
    Reader in = new InputStreamReader(new GZIPInputStream(new FileInputStream(saved)), "UTF8");
    StringBuilder text = new StringBuilder();
    for (int c = in.read(); c >= 0; c = in.read()) {
      text.append((char) c);
    }
    in.close();
    return text.toString();
  }

  public PGElement element(String label) {
    return document.construction.getElementByLabel(label);
  }

  /** The affine x and y of a point. */
  public double[] xy(String label) {
    de.telnetec.math.Vec v = ((FlatElement) element(label)).coordinates;
    return new double[] {v.xr / v.zr, v.yr / v.zr};
  }

  /** The port as it paints itself now, painted on the job thread. */
  public BufferedImage paint() throws Exception {
    final BufferedImage image = new BufferedImage(applet.port.getWidth(), applet.port.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    onJobThread(new Runnable() {
      public void run() {
        applet.port.paintTo(image.getGraphics());
      }
    }, 20);
    return image;
  }

  /**
   * Runs step (where there is one) on the document's job thread after the jobs queued so far;
   * false if that didn't happen within the seconds given.
   */
  public static boolean onJobThread(final Runnable step, int seconds) throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    Document.notifier.addJob(new Job() {
      public void run() {
        if (step != null) {
          step.run();
        }
        done.countDown();
      }

      public void release() {
      }
    });
    return done.await(seconds, TimeUnit.SECONDS);
  }

  /** Waits until the document's job thread has nothing left to do. */
  public void settle() throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      Thread.sleep(20);
      if (Document.notifier.getJobCount() == 0) {
        Thread.sleep(50);
        if (Document.notifier.getJobCount() == 0) {
          return;
        }
      }
    }
  }

  /**
   * Presses a button of the animation controls (ToolBox) as the user does, on the port: play (0),
   * pause (1) and stop (2) stand in its lower left corner, 20 pixels wide each.
   */
  public void press(int button) throws InterruptedException {
    ViewPort port = applet.port;
    int x = 15 + 20 * button, y = port.getHeight() - 13;
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
      port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), 0, x, y, 1, false,
          MouseEvent.BUTTON1));
    }
    settle();
  }

  /**
   * Clicks the button with the given label in the main window's toolbar, as the user does, once
   * the event thread has built the toolbar anew from the document's tools.
   */
  public void clickTool(String label) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    final ImageButton button = tool((Container) applet.window, label);
    if (button == null) {
      throw new AssertionError("no " + label + " on the toolbar");
    }
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
          button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), 0, 3, 3, 1,
              false, MouseEvent.BUTTON1));
        }
      }
    });
    // the button's action is a job: it has run when a job queued after it runs
    onJobThread(null, 20);
    settle();
  }

  /** The toolbar button under c with the given label, or null. */
  public static ImageButton tool(Container c, String label) {
    for (Component child : c.getComponents()) {
      if (child instanceof ImageButton && label.equals(((ImageButton) child).getLabel())) {
        return (ImageButton) child;
      }
      ImageButton inner = child instanceof Container ? tool((Container) child, label) : null;
      if (inner != null) {
        return inner;
      }
    }
    return null;
  }
}
