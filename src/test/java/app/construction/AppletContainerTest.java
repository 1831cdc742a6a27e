package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.ports.EuclideanPort;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * A web page: a construction written as applet HTML, read back from the page, and started from
 * the page's parameters.
 */
public class AppletContainerTest {

  private CindyApplet applet;

  @After
  public void close() {
    if (applet != null) {
      applet.window.dispose();
    }
  }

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
    String[] params = {"viewport=de.telnetec.ports.EuclideanPort", "file=" + f.getPath(),
        "name=page", "polar=true", "doublebuffer=true", "snap=false", "mesh=false", "axes=false",
        "width=500", "height=320"};
    for (String p : params) {
      page.setParam(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    }
    String html = "<html><body><p>A line</p>\n" + page.toHtml() + "<!-- end --></body></html>";
    assertFalse("an empty attribute is left out", html.contains("archive"));

    Vector parts = read(html);
    assertEquals(3, parts.size());
    assertEquals("<html><body><p>A line</p>\n", parts.elementAt(0));
    assertTrue(((String) parts.elementAt(2)).startsWith("<!--"));
    final AppletContainer back = (AppletContainer) parts.elementAt(1);
    assertTrue(back.isCinderellaApplet());
    assertEquals(new Dimension(500, 320), back.getDimension());
    assertEquals(f.getPath(), back.getValue("file"));

    Settings.init();
    ViewPort port = back.createApplet(Widgets.createRegistry());
    assertTrue(port instanceof EuclideanPort);
    assertTrue(port.isPolar());
    assertEquals(new Dimension(500, 320), port.getMinimumSize());

    // the page's parameters start the program with the construction
    applet = new CindyApplet();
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
