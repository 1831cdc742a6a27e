package app.construction;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.geometry.PGElement;
import java.util.Hashtable;

/**
 * Starts the applet as StartTest does, each time with a document of its own, and opens
 * constructions given as the text of a .cdy file, as CindyFiles reads them.
 */
public class AddOnFixture {

  private static int started;

  public CindyApplet applet;
  public Document document;

  public AddOnFixture start() {
    final Hashtable params = new Hashtable();
    params.put("polar", "false");
    params.put("doublebuffer", "true");
    params.put("snap", "false");
    params.put("mesh", "false");
    params.put("axes", "false");
    params.put("name", "addontest" + (++started));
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

  public PGElement element(String label) {
    return document.construction.getElementByLabel(label);
  }

  /** The affine x and y of a point. */
  public double[] xy(String label) {
    de.telnetec.math.Vec v = ((FlatElement) element(label)).coordinates;
    return new double[] {v.xr / v.zr, v.yr / v.zr};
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
}
