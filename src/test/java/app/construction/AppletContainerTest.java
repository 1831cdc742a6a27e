/*
 * Tests that a construction page makes the round trip. An AppletContainer is built from attributes
 * and parameters, written with toHtml, and split again by SimpleHtmlParser into text, applet and
 * comment parts. The parsed page's parameters then start both a bare port and a whole CindyApplet
 * through an AppletStub built in the test. A second test runs the toolbar's SaveAsPage and
 * OpenPage jobs across two programs, and a third checks which applet tags count as this program's.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.TestToolbar;
import de.telnetec.actions.OpenPage;
import de.telnetec.actions.SaveAsPage;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * A web page: a construction written as applet HTML, read back from the page, and started from
 * the page's parameters.
 */
public class AppletContainerTest {

  private CindyApplet applet;
  private CindyApplet other;

  /**
   * Both fields stay null in tests that start no program; those that do start one are disposed
   * here even when an assertion failed.
   */
  @After
  public void close() {
    if (applet != null) {
      applet.window.dispose();
    }
    if (other != null) {
      other.window.dispose();
    }
  }

  /**
   * Parts come back in page order: plain text as a String and each applet tag as an
   * AppletContainer.
   */
  private static Vector read(String html) throws Exception {
    Vector parts = new Vector();
    new SimpleHtmlParser(new StringReader(html), null).parse(parts);
    return parts;
  }

  @Test
  public void aConstructionPageIsWrittenAndReadBack() throws Exception {
    File f = File.createTempFile("page", ".cdy");
    f.deleteOnExit();
    PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF8"));
    w.println("//Cindy-2.0");
    w.println("(\"A\"):=FreePoint([1.0,2.0,1.0]);");
    w.println("(\"B\"):=FreePoint([4.0,6.0,1.0]);");
    w.println("(\"a\"):=Join(\"A\",\"B\");");
    w.close();

    AppletContainer page = new AppletContainer(null);
    page.setAttribute("code", "de.telnetec.CindyApplet");
    page.setAttribute("archive", "");
    page.setAttribute("width", "500");
    page.setAttribute("height", "320");
    // the page leaves the other port parameters (doublebuffer, snap, mesh, axes) to their defaults
    String[] params = {"viewport=de.telnetec.ports.EuclideanPort", "file=" + f.getPath(),
        "name=page", "polar=true"};
    for (String p : params) {
      page.setParam(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    }
    // The applet sits between a paragraph and an HTML comment, so the parse must give exactly
    // three parts. Archive was set to the empty string, and the written tag must not name it at
    // all.
    String html = "<html><body><p>A line</p>\n" + page.toHtml() + "<!-- end --></body></html>";
    assertFalse("an empty attribute is left out", html.contains("archive"));

    Vector parts = read(html);
    assertEquals(3, parts.size());
    assertEquals("<html><body><p>A line</p>\n", parts.elementAt(0));
    assertTrue(((String) parts.elementAt(2)).startsWith("<!--"));
    // The middle part is the applet read back, and its width, height and file parameter must equal
    // what was set.
    final AppletContainer back = (AppletContainer) parts.elementAt(1);
    assertTrue(back.isCinderellaApplet());
    assertEquals(new Dimension(500, 320), back.getDimension());
    assertEquals(f.getPath(), back.getValue("file"));

    // Settings are initialised before createApplet builds the port that the viewport parameter
    // names. The page's polar=true must reach that port, and the page's 500 by 320 becomes its
    // minimum size.
    Settings.init();
    ViewPort port = back.createApplet(Widgets.createRegistry());
    assertTrue(port instanceof EuclideanPort);
    assertTrue(port.isPolar());
    assertEquals(new Dimension(500, 320), port.getMinimumSize());

    // the page's parameters start the program with the construction
    applet = new CindyApplet();
    // The stub answers the applet's parameter queries from the parsed page and takes its bases
    // from it, so init finds file= there and loads the three elements A, B and a.
    applet.setStub(new AppletStub() {
      public boolean isActive() {
        return true;
      }

      public URL getDocumentBase() {
        return back.getBase();
      }

      public URL getCodeBase() {
        return back.getBase();
      }

      public String getParameter(String name) {
        return back.getValue(name);
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {
      }
    });
    applet.init();
    assertEquals(3, applet.document.construction.elements.size());
    assertTrue(applet.port.isPolar());
  }

  /**
   * Each name gets nanoTime appended, so two programs started in one test never share a name.
   * DEFAULTS are split at their first '=' and put first, and the extra pairs are put after them,
   * so an extra pair replaces a default with the same key.
   */
  private CindyApplet start(String name, String... more) {
    Hashtable p = new Hashtable();
    p.put("name", name + System.nanoTime());
    for (int i = 0; i < AppletContainer.DEFAULTS.length; i++) {
      String d = AppletContainer.DEFAULTS[i];
      p.put(d.substring(0, d.indexOf('=')), d.substring(d.indexOf('=') + 1));
    }
    for (String s : more) {
      p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    return TestApplet.start(p);
  }

  /** Waits until the job thread has run what the toolbar queued. */
  private static void settle() throws Exception {
    // A job queued now runs only after the jobs queued before it, so its running shows the
    // toolbar's job has run. The empty invokeAndWait then returns only after the events already
    // posted to the event thread.
    assertTrue(AddOnFixture.onJobThread(null, 20));
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /**
   * Names are collected in construction order, so two programs compare equal only with the same
   * names in the same order.
   */
  private static Vector names(CindyApplet a) {
    Vector names = new Vector();
    for (int i = 0; i < a.document.construction.elements.size(); i++) {
      names.add(((PGElement) a.document.construction.elements.elementAt(i)).name);
    }
    return names;
  }

  /**
   * Job 26 from the toolbar: the construction written as a page (with its .cdy beside it), and
   * the page opened in another program: its port in a window of its own, of the same size, and
   * the same elements.
   */
  @Test
  public void aConstructionWrittenAsAPageIsOpenedAgainFromThePage() throws Exception {
    // createTempFile reserves a unique name, and deleting it and making a directory there gives a
    // fresh folder for the .cdy and the page beside it.
    File dir = File.createTempFile("pages", "");
    dir.delete();
    dir.mkdir();
    dir.deleteOnExit();
    File f = new File(dir, "lines.cdy");
    PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF8"));
    w.println("//Cindy-2.0");
    w.println("(\"A\"):=FreePoint([1.0,2.0,1.0]);");
    w.println("(\"B\"):=FreePoint([4.0,6.0,1.0]);");
    w.println("(\"a\"):=Join(\"A\",\"B\");");
    w.close();
    applet = start("written", "file=" + f.getPath());
    // The property holds for the whole save and open and is cleared in finally, so later tests
    // find it unset.
    System.setProperty("cinderella.quiet", "true");
    File html = new File(dir, "lines.html");
    Window opened = null;
    try {
      TestToolbar.answerFileDialog(html);
      TestToolbar.run(applet, SaveAsPage.class);
      settle();
      // lines.cdy is the file the writer started from, and it is marked for deletion here along
      // with the page.
      new File(dir, "lines.cdy").deleteOnExit();
      html.deleteOnExit();
      assertTrue(html.exists());

      // The reader starts with no elements, so equal names further down can only have come from
      // the page.
      other = start("reader");
      assertEquals(0, other.document.construction.elements.size());
      TestToolbar.answerFileDialog(html);
      TestToolbar.run(other, OpenPage.class);
      // opening a construction drops the jobs queued meanwhile, so the window and the
      // construction's first elements are awaited first
      for (int tries = 0; tries < 200
          && (opened == null || other.document.construction.elements.isEmpty()); tries++) {
        Thread.sleep(50);
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          // The page's port is found as a visible PortFrame titled with the page's file name, and
          // the loop keeps polling until that window exists and elements have arrived.
          if (windows[i] instanceof PortFrame && windows[i].isVisible()
              && "lines.html".equals(((PortFrame) windows[i]).getTitle())) {
            opened = windows[i];
          }
        }
      }
      assertTrue("the page's window", opened != null);
      settle();
      ViewPort port = ((PortFrame) opened).getPort();
      assertTrue(port instanceof EuclideanPort);
      // The opened port keeps the writer's size, both programs hold the same names, and the third
      // element, the line a, has a graphic in the new port.
      assertEquals(applet.port.getSize(), port.getSize());
      assertEquals(names(applet), names(other));
      assertTrue(port.getGraphicFor2((PGElement) other.document.construction.elements
          .elementAt(2)) != null);
    } finally {
      System.clearProperty("cinderella.quiet");
      if (opened != null) {
        opened.dispose();
      }
    }
  }

  /**
   * Three tags are refused: one for another applet class, one naming a port class that does not
   * exist, and one naming an existing class that is not a port. A tag without width or height gets
   * 400 by 300.
   */
  @Test
  public void onlyAnAppletOfThisProgramWithAKnownPortIsOurs() throws Exception {
    String other = "<APPLET code=\"other.Applet\"><param name=viewport "
        + "value=\"de.telnetec.ports.EuclideanPort\"></APPLET>";
    String unknownPort = "<applet code=\"de.telnetec.CindyApplet\"><param name=viewport "
        + "value=\"de.telnetec.ports.NoSuchPort\"></applet>";
    String noPort = "<applet code=\"de.telnetec.CindyApplet\"><param name=viewport "
        + "value=\"java.lang.String\"></applet>";
    assertFalse(((AppletContainer) read(other).elementAt(1)).isCinderellaApplet());
    assertFalse(((AppletContainer) read(unknownPort).elementAt(1)).isCinderellaApplet());
    assertFalse(((AppletContainer) read(noPort).elementAt(1)).isCinderellaApplet());
    AppletContainer sized = (AppletContainer) read(other).elementAt(1);
    assertEquals("no width or height: the default size", new Dimension(400, 300),
        sized.getDimension());
  }
}
