package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.DoublePoint;
import app.construction.TextElement;
import de.telnetec.algorithms.Calculation;
import de.telnetec.geometry.PGElement;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A graph algorithm's tools as a user takes them from the algorithm's toolbar: a vertex added
 * shows its distance, an edge is drawn to it, an edge's weight is clicked up, Step writes the
 * algorithm's progress. An internal error (a modal dialog) fails the test.
 */
public class GraphToolsTest {

  private static int starts = 0;

  private final ModeFixture f = new ModeFixture();

  @Before
  public void watchForModalDialogs() {
    f.watch(true);
  }

  @After
  public void closeWindows() {
    f.close();
    f.check();
  }

  private DoublePoint screen(PGElement e) {
    DoublePoint p = new DoublePoint();
    f.applet.port.persistence.applyDrag(f.at(e), p);
    return p;
  }

  private PGElement element(String name) {
    return f.applet.document.construction.lookup(name);
  }

  /** The text shown beside an element (a vertex, or an edge's middle), or null. */
  private String shownBeside(PGElement e) throws Exception {
    f.settle();
    for (Object t : f.elements()) {
      if (t instanceof TextElement && ((TextElement) t).construction instanceof Calculation
          && (((TextElement) t).dockTarget == e
              || e.name.equals(((TextElement) t).getUserAttribute("dep")))) {
        return ((TextElement) t).label;
      }
    }
    return null;
  }

  /** Clicks the edge from A to end a quarter of the way along, away from its weight text. */
  private void clickEdgeFromA(PGElement end) throws Exception {
    DoublePoint a = screen(element("A"));
    DoublePoint b = screen(end);
    f.click((int) (0.75 * a.x + 0.25 * b.x), (int) (0.75 * a.y + 0.25 * b.y));
  }

  /** Presses Step every 0.8 s until the algorithm's log text reads text, for up to 12 s. */
  private void stepUntilTheLogReads(String text) throws Exception {
    String shown = null;
    for (int i = 0; i < 600 && !text.equals(shown); i++) {
      if (i % 40 == 0) {
        f.press("Step");
      }
      Thread.sleep(20);
      for (Object t : f.applet.document.getTool().elementList) {
        shown = t instanceof TextElement ? ((TextElement) t).label : shown;
      }
    }
    assertEquals(text, shown);
  }

  /** Draws an edge from A to the point with the Edge tool: the new edge. */
  private PGElement edgeFromA(DoublePoint to) throws Exception {
    f.press("Edge");
    DoublePoint a = screen(element("A"));
    f.drag((int) a.x, (int) a.y, (int) to.x, (int) to.y);
    return element("a");
  }

  @Test
  public void aVertexAddedShowsItsDistanceOnceAStepReachesIt() throws Exception {
    f.startGraph("graphtools" + starts++, "BFS");
    f.press("Vertex");
    f.click(300, 300);
    PGElement c = element("C");
    assertEquals("C (\u221e)", shownBeside(c));
    assertEquals("u", edgeFromA(screen(c)).getUserAttribute("edge"));
    // a step runs on, after the button's job, as the algorithm's animation shows it
    for (int i = 0; i < 400 && !"C (1)".equals(shownBeside(c)); i++) {
      if (i % 40 == 0) {
        f.press("Step");
      }
      Thread.sleep(20);
    }
    assertEquals("C (1)", shownBeside(c));
  }

  @Test
  public void aClickOnAnEdgeWithWeightPlusOneRaisesItsWeight() throws Exception {
    f.startGraph("graphtools" + starts++, "Dijkstra");
    PGElement edge = edgeFromA(screen(element("B")));
    assertEquals("1", shownBeside(edge));
    f.press("Weight +1");
    clickEdgeFromA(element("B"));
    assertEquals("2", edge.getUserAttribute("weight"));
    assertEquals("2", shownBeside(edge));
  }

  @Test
  public void bellmanFordStopsAtANegativeEdgeInsteadOfLoweringForever() throws Exception {
    f.startGraph("graphtools" + starts++, "BellmanFord");
    f.press("Vertex");
    f.click(300, 300);
    PGElement c = element("C");
    PGElement edge = edgeFromA(screen(c));
    f.press("Weight -1");
    clickEdgeFromA(c);
    clickEdgeFromA(c);
    assertEquals("-1", edge.getUserAttribute("weight"));
    // the undirected edge of weight -1 is a negative cycle: C's distance drops once, no further
    for (int i = 0; i < 30; i++) {
      f.press("Step");
      Thread.sleep(100);
    }
    assertEquals("C (-1)", shownBeside(c));
  }

  @Test
  public void bellmanFordGivesTheHeadsOfAReplacedPredecessorEdgeBack() throws Exception {
    // C is reached first over b (weight 5), then over B and c (1 + 1): b is highlighted, then not
    f.startOn("graphtools" + starts++, "(\"A\"):=FreePoint([-6.0,0.0,1.0]);",
        "(\"B\"):=FreePoint([0.0,-4.0,1.0]);", "(\"C\"):=FreePoint([6.0,0.0,1.0]);",
        "(\"a\"):=Segment(\"A\",\"B\");", "(\"b\"):=Segment(\"A\",\"C\");",
        "(\"c\"):=Segment(\"B\",\"C\");", "\"A\".setUserAttribute(\"vertex\",\"v\");",
        "\"B\".setUserAttribute(\"vertex\",\"v\");", "\"C\".setUserAttribute(\"vertex\",\"v\");",
        "\"A\".setUserAttribute(\"specialvertex\",\"start\");",
        "\"a\".setUserAttribute(\"edge\",\"u\");", "\"b\".setUserAttribute(\"edge\",\"u\");",
        "\"c\".setUserAttribute(\"edge\",\"u\");", "\"a\".setUserAttribute(\"weight\",\"1\");",
        "\"b\".setUserAttribute(\"weight\",\"5\");", "\"c\".setUserAttribute(\"weight\",\"1\");",
        "object de.telnetec.api.examples.BellmanFord(){", "}");
    // the predecessor edges a and c are drawn with heads (mode 3), b has none again (mode 0)
    for (int i = 0; i < 600 && element("c").getArrowHead().getMode() != 3; i++) {
      if (i % 40 == 0) {
        f.press("Step");
      }
      Thread.sleep(20);
    }
    assertEquals(3, element("a").getArrowHead().getMode());
    assertEquals(0, element("b").getArrowHead().getMode());
    assertEquals(3, element("c").getArrowHead().getMode());
  }

  @Test
  public void fordFulkersonWritesItsProgressAsWrittenInsideTheView() throws Exception {
    f.startOn("graphtools" + starts++, "(\"V1\"):=FreePoint([-6.0,0.0,1.0]);",
        "(\"V2\"):=FreePoint([-2.0,-3.0,1.0]);", "(\"V3\"):=FreePoint([-2.0,3.0,1.0]);",
        "(\"V4\"):=FreePoint([2.0,0.0,1.0]);", "(\"a\"):=Segment(\"V1\",\"V2\");",
        "(\"b\"):=Segment(\"V1\",\"V3\");", "(\"c\"):=Segment(\"V2\",\"V4\");",
        "(\"d\"):=Segment(\"V3\",\"V4\");", "\"V1\".setUserAttribute(\"vertex\",\"v\");",
        "\"V2\".setUserAttribute(\"vertex\",\"v\");", "\"V3\".setUserAttribute(\"vertex\",\"v\");",
        "\"V4\".setUserAttribute(\"vertex\",\"v\");",
        "\"V1\".setUserAttribute(\"specialvertex\",\"start\");",
        "\"V4\".setUserAttribute(\"specialvertex\",\"finish\");",
        "\"a\".setUserAttribute(\"edge\",\"d\");", "\"b\".setUserAttribute(\"edge\",\"d\");",
        "\"c\".setUserAttribute(\"edge\",\"d\");", "\"d\".setUserAttribute(\"edge\",\"d\");",
        "\"a\".setUserAttribute(\"cap\",\"3\");", "\"b\".setUserAttribute(\"cap\",\"2\");",
        "\"c\".setUserAttribute(\"cap\",\"1\");", "\"d\".setUserAttribute(\"cap\",\"5\");",
        "object de.telnetec.api.examples.FordFulkerson(){", "}");
    stepUntilTheLogReads("Maximaler Fluss gefunden: 3");
    // its letters are painted whole, below the view's top edge, in the top-left corner
    BufferedImage image = f.paint();
    int background = image.getRGB(image.getWidth() - 2, 1), top = 100, letters = 0;
    for (int y = 0; y < 100; y++) {
      for (int x = 0; x < 250; x++) {
        if (image.getRGB(x, y) != background) {
          top = Math.min(top, y);
          letters++;
        }
      }
    }
    assertTrue("top row " + top + ", pixels " + letters, top >= 2 && letters > 100);
  }

  @Test
  public void fordFulkersonTakesBackTheFlowOfAnEarlyPathToReachTheMaximum() throws Exception {
    // the first path found is V1-V2-V3-V4; the second must send V2-V3's flow back: V1-V3-V2-V4
    f.startOn("graphtools" + starts++, "(\"V1\"):=FreePoint([-6.0,0.0,1.0]);",
        "(\"V2\"):=FreePoint([-2.0,-3.0,1.0]);", "(\"V3\"):=FreePoint([-2.0,3.0,1.0]);",
        "(\"V4\"):=FreePoint([2.0,0.0,1.0]);", "(\"a\"):=Segment(\"V1\",\"V2\");",
        "(\"b\"):=Segment(\"V1\",\"V3\");", "(\"c\"):=Segment(\"V2\",\"V3\");",
        "(\"d\"):=Segment(\"V2\",\"V4\");", "(\"e\"):=Segment(\"V3\",\"V4\");",
        "\"V1\".setUserAttribute(\"vertex\",\"v\");", "\"V2\".setUserAttribute(\"vertex\",\"v\");",
        "\"V3\".setUserAttribute(\"vertex\",\"v\");", "\"V4\".setUserAttribute(\"vertex\",\"v\");",
        "\"V1\".setUserAttribute(\"specialvertex\",\"start\");",
        "\"V4\".setUserAttribute(\"specialvertex\",\"finish\");",
        "\"a\".setUserAttribute(\"edge\",\"d\");", "\"b\".setUserAttribute(\"edge\",\"d\");",
        "\"c\".setUserAttribute(\"edge\",\"d\");", "\"d\".setUserAttribute(\"edge\",\"d\");",
        "\"e\".setUserAttribute(\"edge\",\"d\");", "\"a\".setUserAttribute(\"cap\",\"1\");",
        "\"b\".setUserAttribute(\"cap\",\"1\");", "\"c\".setUserAttribute(\"cap\",\"1\");",
        "\"d\".setUserAttribute(\"cap\",\"1\");", "\"e\".setUserAttribute(\"cap\",\"1\");",
        "object de.telnetec.api.examples.FordFulkerson(){", "}");
    stepUntilTheLogReads("Maximaler Fluss gefunden: 2");
    assertEquals("0", element("c").getUserAttribute("flow"));
    assertEquals(Color.gray, element("c").getAppearance().getAWTColor());
  }

  @Test
  public void fordFulkersonOnALoneVertexEndsWithNoFlow() throws Exception {
    f.startOn("graphtools" + starts++, "(\"V1\"):=FreePoint([-6.0,0.0,1.0]);",
        "\"V1\".setUserAttribute(\"vertex\",\"v\");",
        "object de.telnetec.api.examples.FordFulkerson(){", "}");
    stepUntilTheLogReads("Maximaler Fluss gefunden: 0");
  }

  /** Starts on a file of the vertices V1 and V2, their edge a, and the adjacency matrix. */
  private void startTheAdjacencyMatrix() throws Exception {
    f.startOn("graphtools" + starts++, "(\"V1\"):=FreePoint([-6.0,0.0,1.0]);",
        "(\"V2\"):=FreePoint([-2.0,-3.0,1.0]);", "(\"a\"):=Segment(\"V1\",\"V2\");",
        "\"V1\".setUserAttribute(\"vertex\",\"v\");", "\"V2\".setUserAttribute(\"vertex\",\"v\");",
        "\"a\".setUserAttribute(\"edge\",\"u\");",
        "object de.telnetec.api.examples.ExploreAdjacencyMatrix(){", "}");
  }

  @Test
  public void theAdjacencyMatrixShowsItsEntriesInBlack() throws Exception {
    startTheAdjacencyMatrix();
    // an edge clicked (selected) is still shown: the matrix in the top-left corner draws names
    // and entries black, none white (hidden)
    DoublePoint a = screen(element("V1")), b = screen(element("V2"));
    f.click((int) (a.x + b.x) / 2, (int) (a.y + b.y) / 2);
    assertTrue(element("a").isModified());
    BufferedImage image = f.paint();
    int black = 0, white = 0;
    for (int y = 0; y < 40; y++) {
      for (int x = 0; x < 40; x++) {
        black += image.getRGB(x, y) == 0xff000000 ? 1 : 0;
        white += image.getRGB(x, y) == 0xffffffff ? 1 : 0;
      }
    }
    assertTrue("black " + black + ", white " + white, black > 20 && white == 0);
  }

  @Test
  public void aClickOnAOneInTheAdjacencyMatrixDeletesItsEdge() throws Exception {
    startTheAdjacencyMatrix();
    // the matrix stands at (5,5) in 12-pixel cells: row V1, column V2 holds the edge's 1
    f.click(5 + 30, 5 + 18);
    f.settle();
    assertEquals(null, element("a"));
  }

  @Test
  public void resetInTheMiddleOfAStepStopsTheAlgorithm() throws Exception {
    f.startOn("graphtools" + starts++, "(\"V1\"):=FreePoint([-6.0,0.0,1.0]);",
        "(\"V2\"):=FreePoint([-3.0,0.0,1.0]);", "(\"V3\"):=FreePoint([0.0,0.0,1.0]);",
        "(\"V4\"):=FreePoint([3.0,0.0,1.0]);", "(\"V5\"):=FreePoint([6.0,0.0,1.0]);",
        "(\"a\"):=Segment(\"V1\",\"V2\");", "(\"b\"):=Segment(\"V2\",\"V3\");",
        "(\"c\"):=Segment(\"V3\",\"V4\");", "(\"d\"):=Segment(\"V4\",\"V5\");",
        "\"V1\".setUserAttribute(\"vertex\",\"v\");", "\"V2\".setUserAttribute(\"vertex\",\"v\");",
        "\"V3\".setUserAttribute(\"vertex\",\"v\");", "\"V4\".setUserAttribute(\"vertex\",\"v\");",
        "\"V5\".setUserAttribute(\"vertex\",\"v\");",
        "\"V1\".setUserAttribute(\"specialvertex\",\"start\");",
        "\"a\".setUserAttribute(\"edge\",\"u\");", "\"b\".setUserAttribute(\"edge\",\"u\");",
        "\"c\".setUserAttribute(\"edge\",\"u\");", "\"d\".setUserAttribute(\"edge\",\"u\");",
        "object de.telnetec.api.examples.BFS(){", "}");
    Color before = element("V3").getAppearance().getAWTColor();
    f.press("Step");
    Thread.sleep(300);
    // the second step flashes V1 for half a second; Reset comes while it flashes
    f.press("Step");
    Thread.sleep(200);
    f.press("Reset");
    // the stopped step goes no further: V3 is not coloured blue as the next vertex taken
    Thread.sleep(2500);
    assertEquals(before, element("V3").getAppearance().getAWTColor());
  }
}
