package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.CindyFiles;
import app.construction.DoublePoint;
import app.construction.FlatElement;
import app.construction.PortFrame;
import app.construction.ViewPort;
import de.telnetec.TestToolbar;
import de.telnetec.actions.OpenPage;
import de.telnetec.actions.SaveAsPage;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.After;
import org.junit.Test;

/**
 * What a user sees in the Euclidean view of the started program, through its modes and toolbar:
 * where a saved construction opens again, meets that don't exist, lines found twice, and the
 * helpers of a reflection.
 */
public class ViewJobsTest {

  private final AddOnFixture f = new AddOnFixture();
  private final AddOnFixture other = new AddOnFixture();
  private Window page;

  @After
  public void close() {
    if (page != null) {
      page.dispose();
    }
    other.close();
    f.close();
  }

  private void mode(String name) throws Exception {
    f.document.defaultModeHolder.setFunction(f.document.parser.parseMode(name, null));
    f.settle();
  }

  private void mouse(int id, int x, int y) throws Exception {
    f.applet.port.dispatchEvent(new MouseEvent(f.applet.port, id, System.currentTimeMillis(), 0,
        x, y, id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
    f.settle();
  }

  private void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  private void drag(int x, int y, int x2, int y2) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_DRAGGED, (x + x2) / 2, (y + y2) / 2);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
  }

  /** Where the port shows the point. */
  private static DoublePoint shown(ViewPort port, PGElement point) {
    DoublePoint p = new DoublePoint();
    port.persistence.applyDrag(((FlatElement) point).coordinates, p);
    return p;
  }

  /** No pixel of the square of side 7 around (x, y) is drawn over the background. */
  private static boolean blank(BufferedImage image, int background, int x, int y) {
    for (int i = -3; i <= 3; i++) {
      for (int j = -3; j <= 3; j++) {
        if (image.getRGB(x + i, y + j) != background) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * A point clicked in the lower right of a new window, saved as a web page (the .cdy beside it),
   * is at that pixel when the .cdy is opened in another program, and in the window of the page
   * opened from that program's toolbar.
   */
  @Test
  public void aPointClickedInANewWindowIsWhereItWasInTheOpenedFileAndPage() throws Exception {
    f.start();
    mode("modes.SingleAdd()");
    click(500, 300);
    File dir = File.createTempFile("viewjobs", "");
    dir.delete();
    dir.mkdir();
    dir.deleteOnExit();
    File html = new File(dir, "point.html");
    File cdy = new File(dir, "point.cdy");
    html.deleteOnExit();
    cdy.deleteOnExit();
    System.setProperty("cinderella.quiet", "true");
    try {
      TestToolbar.answerFileDialog(html);
      TestToolbar.run(f.applet, SaveAsPage.class);
      assertTrue(AddOnFixture.onJobThread(null, 20));
      assertTrue(html.exists());

      other.start();
      assertEquals(1, CindyFiles.loadDocument(other.document, cdy));
      other.settle();
      PGElement a = other.element("A");
      assertEquals(500, shown(other.applet.port, a).getX(), 1);
      assertEquals(300, shown(other.applet.port, a).getY(), 1);

      TestToolbar.answerFileDialog(html);
      TestToolbar.run(other.applet, OpenPage.class);
      for (int tries = 0; tries < 200 && page == null; tries++) {
        Thread.sleep(50);
        for (Window w : Window.getWindows()) {
          if (w instanceof PortFrame && w.isVisible()
              && "point.html".equals(((PortFrame) w).getTitle())) {
            page = w;
          }
        }
      }
      assertTrue("the page's window", page != null);
      other.settle();
      a = other.element("A");
      assertEquals(500, shown(((PortFrame) page).getPort(), a).getX(), 1);
      assertEquals(300, shown(((PortFrame) page).getPort(), a).getY(), 1);
    } finally {
      System.clearProperty("cinderella.quiet");
    }
  }

  /**
   * The meets of a line and a circle vanish when the circle is pulled off the line (not drawn at
   * the foot of the perpendicular) and come back when they meet again.
   */
  @Test
  public void theMeetsOfALineAndACircleShowOnlyWhileTheyMeet() throws Exception {
    f.start();
    mode("modes.MultiAdd(algorithms.Join)");
    drag(100, 200, 500, 200);
    mode("modes.MultiAdd(algorithms.CircleMP)");
    drag(300, 120, 300, 230);
    mode("modes.DefineIntersection()");
    click(560, 200);
    click(410, 120);
    mode("modes.Move()");
    BufferedImage image = f.paint();
    int line = image.getRGB(50, 200);
    assertTrue(image.getRGB(376, 200) != line);
    drag(300, 230, 300, 150);
    image = f.paint();
    assertEquals(line, image.getRGB(300, 200));
    assertEquals(line, image.getRGB(296, 200));
    drag(300, 150, 300, 230);
    image = f.paint();
    assertTrue(image.getRGB(376, 200) != line);
    assertTrue(image.getRGB(224, 200) != line);
  }

  /** A line from the origin drawn twice is one line, in the construction and in its file. */
  @Test
  public void aLineThroughTheOriginDrawnTwiceIsOneLine() throws Exception {
    f.start();
    DoublePoint origin = new DoublePoint();
    f.applet.port.persistence.applyDrag(new Vec(0, 0, 1), origin);
    int x = (int) origin.getX(), y = (int) origin.getY();
    mode("modes.MultiAdd(algorithms.Join)");
    drag(x, y, x + 125, y - 75);
    drag(x, y, x + 125, y - 75);
    String text = AddOnFixture.text(f.save());
    assertEquals(text, 1, text.split(":=Join\\(").length - 1);
  }

  /**
   * A point mirrored in a line shows with its image only: the perpendicular, its foot and the
   * circle the reflection mode builds stay hidden.
   */
  @Test
  public void aReflectedPointShowsWithoutTheHelpers() throws Exception {
    f.start();
    mode("modes.MultiAdd(algorithms.Join)");
    drag(100, 200, 500, 200);
    mode("modes.SingleAdd()");
    click(450, 80);
    mode("modes.DefineReflection()");
    click(570, 200);
    click(450, 80);
    int background = f.applet.port.viewSet.getBackground().getRGB();
    File saved = f.save();
    other.start();
    assertEquals(1, CindyFiles.loadDocument(other.document, saved));
    other.settle();
    // as built, and as opened again from its file
    for (BufferedImage image : new BufferedImage[] {f.paint(), other.paint()}) {
      assertTrue(!blank(image, background, 450, 320));
      // the perpendicular above the point and below the image, and the circle about the foot
      assertTrue(blank(image, background, 450, 40));
      assertTrue(blank(image, background, 450, 345));
      assertTrue(blank(image, background, 535, 115));
      assertTrue(blank(image, background, 365, 285));
    }
  }
}
