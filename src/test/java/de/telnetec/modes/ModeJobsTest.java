package de.telnetec.modes;

import static org.junit.Assert.*;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ViewPort;
import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;
import org.junit.After;
import org.junit.Test;

public class ModeJobsTest {

  private CindyApplet applet;

  private void start(String name) {
    final Hashtable params = new Hashtable();
    params.put("name", name);
    params.put("polar", "false");
    params.put("doublebuffer", "true");
    params.put("snap", "false");
    params.put("mesh", "false");
    params.put("axes", "false");
    applet = new CindyApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String n) { return (String) params.get(n); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int w, int h) { }
    });
    applet.init();
  }

  @After
  public void close() {
    if (applet != null && applet.window != null) applet.window.dispose();
  }

  private void mode(String s) {
    Document d = applet.document;
    AbstractMode m = d.parser.parseMode(s, null);
    assertNotNull(s, m);
    d.defaultModeHolder.setFunction(m);
  }

  private void settle() throws Exception {
    final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    Document.notifier.addJob(new app.construction.Job() {
      public void run() { done.countDown(); }
      public void release() { }
    });
    if (!done.await(5, java.util.concurrent.TimeUnit.SECONDS)) {
      java.awt.Window[] ws = java.awt.Window.getWindows();
      for (int i = 0; i < ws.length; i++) {
        if (ws[i] instanceof java.awt.Dialog && ws[i].isVisible()) {
          String t = ((java.awt.Dialog) ws[i]).getTitle();
          ws[i].dispose();
          fail("dialog " + t);
        }
      }
      fail("jobs did not settle");
    }
  }

  private void mouse(int id, int x, int y) throws Exception {
    ViewPort p = applet.port;
    MouseEvent e = new MouseEvent(p, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
    p.dispatchEvent(e);
    settle();
  }

  private void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  private void dump() {
    java.util.Vector v = applet.document.construction.getObjects();
    System.out.println("ELEMENTS " + v.size());
    for (int i = 0; i < v.size(); i++) {
      Object o = v.elementAt(i);
      System.out.println("  " + o + " " + (o instanceof app.construction.FlatElement ? ((app.construction.FlatElement) o).coordinates : ""));
    }
  }

  @Test
  public void explore() throws Exception {
    start("modejobs1");
    System.out.println("port size " + applet.port.getSize() + " listener " + applet.document.inputHandler);
    mode("modes.SingleAdd()");
    click(100, 100);
    dump();
    click(200, 150);
    dump();
    mode("modes.MultiAdd(algorithms.Join)");
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
    mouse(MouseEvent.MOUSE_DRAGGED, 150, 120);
    mouse(MouseEvent.MOUSE_DRAGGED, 200, 150);
    mouse(MouseEvent.MOUSE_RELEASED, 200, 150);
    dump();
  }
}
