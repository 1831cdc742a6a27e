package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.Job;
import app.construction.JobScheduler;
import app.construction.TextElement;
import app.construction.TextInsertDialog;
import de.telnetec.CindyApplet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Text insertion as a user does it: the text mode of the toolbar, a click on the port opens the
 * (non-modal) text dialog, and its OK puts the typed text at the click. Modal dialogs (the
 * program's messages) are closed and counted by a watchdog.
 */
public class TextJobTest {

  private static int starts = 0;

  private CindyApplet applet;

  private final Vector modalDialogs = new Vector();

  private Thread watchdog;

  @Before
  public void watchForModalDialogs() {
    watchdog = new Thread() {
      public void run() {
        while (!isInterrupted()) {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof Dialog && windows[i].isVisible()
                && ((Dialog) windows[i]).isModal()) {
              modalDialogs.add(((Dialog) windows[i]).getTitle());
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

  @After
  public void closeWindow() {
    watchdog.interrupt();
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
  }

  private void start() {
    final Hashtable params = new Hashtable();
    params.put("name", "textjobs" + starts++);
    params.put("polar", "false");
    params.put("doublebuffer", "true");
    params.put("snap", "false");
    params.put("mesh", "false");
    params.put("axes", "false");
    applet = new CindyApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() {
        return true;
      }

      public URL getDocumentBase() {
        return null;
      }

      public URL getCodeBase() {
        return null;
      }

      public String getParameter(String name) {
        return (String) params.get(name);
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {
      }
    });
    applet.init();
  }

  private AbstractMode mode(String name) throws Exception {
    AbstractMode mode = applet.document.parser.parseMode(name, null);
    assertNotNull(name, mode);
    applet.document.defaultModeHolder.setFunction(mode);
    settle();
    return mode;
  }

  private void settle() throws Exception {
    runQueuedJobs();
    for (int i = 0; i < 1000 && !JobScheduler.getRepaintRequests(Document.notifier).isEmpty();
        i++) {
      Thread.sleep(10);
    }
    runQueuedJobs();
  }

  private void runQueuedJobs() throws Exception {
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

  private void mouse(int id, int x, int y) throws Exception {
    applet.port.dispatchEvent(new MouseEvent(applet.port, id, System.currentTimeMillis(), 0, x,
        y, id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
    settle();
  }

  private void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  /** Types s into the open dialog and presses its OK, on the event thread as a user would. */
  private void typeAndOk(final TextInsertDialog dialog, String s) throws Exception {
    assertTrue(dialog.dialog.getWindow().isVisible());
    dialog.textField.setText(s);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "ok"));
      }
    });
    settle();
    assertTrue(!dialog.dialog.getWindow().isVisible());
  }

  private Vector elements() {
    return applet.document.construction.elements;
  }

  @Test
  public void clickingInTextModeAddsTheTypedTextAtTheClick() throws Exception {
    start();
    AddText mode = (AddText) mode("modes.AddText()");
    click(150, 120);
    assertEquals(0, elements().size());
    typeAndOk(mode.textDialog, "hello");

    assertEquals(1, elements().size());
    PGElement text = (PGElement) elements().lastElement();
    assertTrue(text instanceof TextElement);
    assertEquals("hello", ((Text) text.construction).getText());
    Vec v = new Vec();
    applet.port.persistence.dragToPoint(new Point(150, 120), v);
    assertTrue(((TextElement) text).origin.equalTo(v));
    assertTrue(modalDialogs.isEmpty());
  }

  @Test
  public void aNameWithADoubleQuoteIsRefusedWithAMessage() throws Exception {
    start();
    mode("modes.SingleAdd()");
    click(100, 100);
    PGElement a = (PGElement) elements().lastElement();
    String name = a.name;
    AddText mode = (AddText) mode("modes.AddText()");
    click(100, 100);
    assertEquals(name, mode.textDialog.textField.getText());
    typeAndOk(mode.textDialog, "P\"");
    assertEquals(name, a.name);
    assertEquals(1, modalDialogs.size());
  }
}
