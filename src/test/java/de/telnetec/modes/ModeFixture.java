package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.construction.AbstractMode;
import app.construction.AddOnFixture;
import app.construction.ControlFunction;
import app.construction.CindyFiles;
import app.construction.Document;
import app.construction.FlatElement;
import app.construction.Job;
import app.construction.JobScheduler;
import app.construction.LabelComponent;
import app.construction.Localizer;
import app.construction.TextInsertDialog;
import app.construction.Toolbar;
import de.telnetec.actions.Inspect;
import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A started program for the mode tests: a watchdog for dialogs, the applet, a mode chosen by its
 * string on the document's mode channel, and mouse events on the port, run on the document's job
 * thread. The tests hold one as a field and call close() (and check()) from their @After.
 */
class ModeFixture {

  CindyApplet applet;

  /** The titles of the dialogs the watchdog closed. */
  final Vector dialogs = new Vector();

  private Thread watchdog;

  /**
   * An internal error opens a modal dialog on the job thread; the watchdog closes and counts the
   * visible dialogs (only the modal ones if modalOnly).
   */
  void watch(final boolean modalOnly) {
    watchdog = new Thread() {
      public void run() {
        while (!isInterrupted()) {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof Dialog && windows[i].isVisible()
                && (!modalOnly || ((Dialog) windows[i]).isModal())) {
              dialogs.add(((Dialog) windows[i]).getTitle());
              windows[i].dispose();
            }
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    watchdog.setDaemon(true);
    watchdog.start();
  }

  /** Stops the watchdog, if there is one, and closes the program's window. */
  void close() {
    if (watchdog != null) {
      watchdog.interrupt();
    }
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
  }

  /** No dialog was closed by the watchdog. */
  void check() {
    assertTrue("error dialogs: " + dialogs, dialogs.isEmpty());
  }

  CindyApplet start(String name) {
    return start(name, null, null);
  }

  /**
   * Starts the program under the document name; base is its document and code base, context its
   * applet context, and more are further parameters as name=value.
   */
  CindyApplet start(String name, final URL base, final AppletContext context, String... more) {
    final Hashtable params = new Hashtable();
    params.put("name", name);
    params.put("polar", "false");
    params.put("doublebuffer", "true");
    params.put("snap", "false");
    params.put("mesh", "false");
    params.put("axes", "false");
    for (String s : more) {
      params.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    applet = TestApplet.start(params, base, context);
    return applet;
  }

  /**
   * Starts the program on a file of the graph algorithm's vertices A at (-4,0) and B at (4,0), A
   * the start, and waits until its toolbar holds the algorithm's tools.
   */
  void startGraph(String name, String algorithm) throws Exception {
    startOn(name, "(\"A\"):=FreePoint([-4.0,0.0,1.0]);", "(\"B\"):=FreePoint([4.0,0.0,1.0]);",
        "\"A\".setUserAttribute(\"vertex\",\"v\");", "\"B\".setUserAttribute(\"vertex\",\"v\");",
        "\"A\".setUserAttribute(\"specialvertex\",\"start\");",
        "object de.telnetec.api.examples." + algorithm + "(){", "}");
  }

  /** Starts the program on a file of the given lines, and waits until its toolbar is built. */
  void startOn(String name, String... lines) throws Exception {
    start(name, null, null, "file=" + AddOnFixture.cdy(lines));
    // the file is read, then the toolbar is built anew on the event thread
    settle();
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /** Chooses the mode of the given string, which must parse, and waits for it. */
  AbstractMode mode(String name) throws Exception {
    AbstractMode mode = applet.document.parser.parseMode(name, null);
    assertNotNull(name, mode);
    return choose(mode);
  }

  /** Sets mode on the document's mode channel and waits for it. */
  AbstractMode choose(AbstractMode mode) throws Exception {
    applet.document.defaultModeHolder.setFunction(mode);
    settle();
    return mode;
  }

  /** Waits until the job thread has run every job queued so far, and the views are updated. */
  void settle() throws Exception {
    runQueuedJobs();
    waitForRepaints();
    runQueuedJobs();
  }

  void waitForRepaints() throws Exception {
    for (int i = 0; i < 1000 && !JobScheduler.getRepaintRequests(Document.notifier).isEmpty();
        i++) {
      Thread.sleep(10);
    }
  }

  void runQueuedJobs() throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    Document.notifier.addJob(new Job() {
      public void run() {
        done.countDown();
      }

      public void release() {
      }
    });
    assertTrue("jobs done", done.await(10, TimeUnit.SECONDS));
  }

  void mouse(int id, int x, int y) throws Exception {
    mouse(applet.port, id, x, y);
  }

  void mouse(Component c, int id, int x, int y) throws Exception {
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y,
        id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
    settle();
  }

  void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  void drag(int x, int y, int x2, int y2) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_DRAGGED, (x + x2) / 2, (y + y2) / 2);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
  }

  /**
   * Presses the toolbar's button for the entry that is called name (as its label or icon shows
   * it), as a user clicks it; the toolbar holds one button for each entry, in their order.
   */
  void press(String name) throws Exception {
    ControlFunction[] entries = applet.document.outputAlgorithms;
    Container bar = toolbar((Container) applet.window);
    for (int i = 0; i < entries.length; i++) {
      if (entries[i] != null && Localizer.getName(entries[i].getClassName()).equals(name)) {
        Component b = bar.getComponent(i);
        // a toolbar built anew is laid out on the event thread, after the frame's resize
        for (int k = 0; k < 500 && (b.getWidth() == 0 || b.getHeight() == 0); k++) {
          Thread.sleep(10);
        }
        mouse(b, MouseEvent.MOUSE_PRESSED, 2, 2);
        mouse(b, MouseEvent.MOUSE_RELEASED, 2, 2);
        return;
      }
    }
    fail("no entry " + name);
  }

  private static Container toolbar(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof Toolbar) {
        return (Container) child;
      }
    }
    return null;
  }

  /** The text of the main window's status line. */
  String status() {
    for (Component c : ((Container) applet.window).getComponents()) {
      if (c instanceof LabelComponent) {
        return ((LabelComponent) c).text;
      }
    }
    return null;
  }

  /** The toolbar's inspector entry, taken on the event thread as its button takes it. */
  void inspect() throws Exception {
    for (ControlFunction entry : applet.port.getToolbarItems(applet.document)) {
      if (entry instanceof Inspect) {
        final Inspect inspect = (Inspect) entry;
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            inspect.actionPerformed(new ActionEvent(applet.port, 0, ""));
          }
        });
      }
    }
    settle();
  }

  /** Types s into the open text dialog and presses its OK on the event thread. */
  void typeAndOk(final TextInsertDialog dialog, final String s) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        dialog.textField.setText(s);
        dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "ok"));
      }
    });
    settle();
  }

  /** The world point under a pixel of the port. */
  Vec world(int x, int y) {
    Vec v = new Vec();
    applet.port.persistence.dragToPoint(new Point(x, y), v);
    return v;
  }

  /** The port as it paints itself now. */
  BufferedImage paint() throws Exception {
    final BufferedImage image = new BufferedImage(applet.port.getWidth(), applet.port.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    Document.notifier.addJob(new Job() {
      public void run() {
        applet.port.paintTo(image.getGraphics());
      }

      public void release() {
      }
    });
    settle();
    return image;
  }

  /**
   * Saves the construction to a file and opens it in a second program, which the caller closes;
   * returns once the second program's port has painted what it opened.
   */
  ModeFixture reopen(String name) throws Exception {
    File saved = File.createTempFile(name, ".cdy");
    saved.deleteOnExit();
    ModeFixture back = new ModeFixture();
    System.setProperty("cinderella.quiet", "true");
    try {
      assertEquals(1, CindyFiles.writeDocument(applet.document, saved));
      back.start(name);
      assertEquals(1, CindyFiles.loadDocument(back.applet.document, saved));
      back.paint();
    } finally {
      System.clearProperty("cinderella.quiet");
    }
    return back;
  }

  Vector elements() {
    return applet.document.construction.elements;
  }

  PGElement last() {
    return (PGElement) elements().lastElement();
  }

  Vec at(Object e) {
    return ((FlatElement) e).coordinates;
  }
}
