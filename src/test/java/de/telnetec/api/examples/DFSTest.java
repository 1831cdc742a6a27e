package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.DoublePoint;
import app.construction.FlatElement;
import app.construction.GraphAlgorithmTool;
import de.telnetec.geometry.PGElement;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * Depth first search on a drawn tree, stepped to its end with the toolbar's Step button: each
 * backtrack draws an arrow of its own with a head at the vertex it goes back to, each edge shows
 * the colour the search marked it with, and Reset takes the arrows away but leaves the graph.
 */
public class DFSTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  private static final String[] EDGES = {"p", "q", "r", "s"};

  @Test
  public void resetAfterTheBacktrackArrowsKeepsTheEdges() throws Exception {
    f.open("(\"P\"):=FreePoint([-5.0,-3.0,1.0]);", "(\"Q\"):=FreePoint([-2.0,-5.0,1.0]);",
        "(\"R\"):=FreePoint([-2.0,-1.0,1.0]);", "(\"S\"):=FreePoint([1.0,-3.0,1.0]);",
        "(\"T\"):=FreePoint([4.0,-5.0,1.0]);", "(\"p\"):=Segment(\"P\",\"Q\");",
        "(\"q\"):=Segment(\"P\",\"R\");", "(\"r\"):=Segment(\"Q\",\"S\");",
        "(\"s\"):=Segment(\"S\",\"T\");", "\"P\".setUserAttribute(\"vertex\",\"v\");",
        "\"Q\".setUserAttribute(\"vertex\",\"v\");", "\"R\".setUserAttribute(\"vertex\",\"v\");",
        "\"S\".setUserAttribute(\"vertex\",\"v\");", "\"T\".setUserAttribute(\"vertex\",\"v\");",
        "\"P\".setUserAttribute(\"specialvertex\",\"start\");",
        "\"p\".setUserAttribute(\"edge\",\"u\");", "\"q\".setUserAttribute(\"edge\",\"u\");",
        "\"r\".setUserAttribute(\"edge\",\"u\");", "\"s\".setUserAttribute(\"edge\",\"u\");",
        "object de.telnetec.api.examples.DFS(){", "}");
    GraphAlgorithmTool tool = f.document.getTool();
    assertTrue(tool instanceof DFS);
    PGElement[] edges = new PGElement[EDGES.length];
    for (int i = 0; i < EDGES.length; i++) {
      edges[i] = f.element(EDGES[i]);
    }

    // every vertex but the start is backtracked from once: four arrows
    for (int step = 0; step < 30 && tool.elementList.size() < 4; step++) {
      f.clickTool("Step");
      for (int i = 0; i < 50 && tool.elementList.size() < 4; i++) {
        Thread.sleep(20);
      }
    }
    assertEquals(4, tool.elementList.size());
    for (PGElement e : edges) {
      assertFalse(e + " taken as an arrow", tool.elementList.contains(e));
    }

    // each edge is drawn in the colour the search marked it with
    final BufferedImage image = f.paint();
    for (PGElement e : edges) {
      PGElement[] ends = e.construction.getInputs();
      DoublePoint a = screen(ends[0]), b = screen(ends[1]);
      assertEquals(e.toString(), e.appearance.getAWTColor().getRGB(),
          image.getRGB((int) Math.round((a.x + b.x) / 2), (int) Math.round((a.y + b.y) / 2)));
    }

    // each arrow of the way back shows one head, near the vertex it goes back to, and none at the
    // vertex it comes from
    for (Object arrow : tool.elementList) {
      PGElement[] ends = ((PGElement) arrow).construction.getInputs();
      int rgb = ((PGElement) arrow).appearance.getAWTColor().getRGB();
      assertEquals(arrow + " has no head", rgb, besideTheLine(image, ends[0], ends[1]));
      assertNotEquals(arrow + " has two heads", rgb, besideTheLine(image, ends[1], ends[0]));
    }

    f.clickTool("Reset");
    assertEquals(0, tool.elementList.size());
    for (int i = 0; i < EDGES.length; i++) {
      assertNotNull(EDGES[i] + " gone", f.element(EDGES[i]));
      assertTrue(f.document.construction.elements.contains(edges[i]));
    }
    assertEquals(4, tool.graph.getAllEdges().size());
  }

  private DoublePoint screen(PGElement vertex) {
    DoublePoint p = new DoublePoint();
    f.applet.port.persistence.applyDrag(((FlatElement) vertex).coordinates, p);
    return p;
  }

  /** The pixel that a head near "to" covers: 6 pixels back from its tip, 2 beside the line. */
  private int besideTheLine(BufferedImage image, PGElement from, PGElement to) {
    DoublePoint a = screen(from), b = screen(to);
    double length = Math.hypot(b.x - a.x, b.y - a.y);
    double ux = (b.x - a.x) / length, uy = (b.y - a.y) / length;
    // the tip is 0.85 of the way, as the arrow's head length says
    return image.getRGB((int) Math.round(a.x + 0.85 * (b.x - a.x) - 6 * ux - 2 * uy),
        (int) Math.round(a.y + 0.85 * (b.y - a.y) - 6 * uy + 2 * ux));
  }
}
