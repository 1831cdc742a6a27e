package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.ElementWrapper;
import app.construction.GraphAlgorithmTool;
import app.construction.VertexList;
import java.awt.Color;
import org.junit.After;
import org.junit.Test;

/**
 * Breadth first search on a graph drawn in a .cdy file (points tagged as vertices, segments as
 * edges, the algorithm as an object block), stepped with the Step button of the algorithm's
 * toolbar. A is the start; its neighbours are B and C, and D hangs on B and C.
 */
public class BFSTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  private GraphAlgorithmTool tool;

  private void open() throws InterruptedException {
    f.open("(\"A\"):=FreePoint([0.0,0.0,1.0]);", "(\"B\"):=FreePoint([2.0,1.0,1.0]);",
        "(\"C\"):=FreePoint([2.0,-1.0,1.0]);", "(\"D\"):=FreePoint([4.0,0.0,1.0]);",
        "(\"a\"):=Segment(\"A\",\"B\");", "(\"b\"):=Segment(\"A\",\"C\");",
        "(\"c\"):=Segment(\"B\",\"D\");", "(\"d\"):=Segment(\"C\",\"D\");",
        "\"A\".setUserAttribute(\"vertex\",\"v\");", "\"B\".setUserAttribute(\"vertex\",\"v\");",
        "\"C\".setUserAttribute(\"vertex\",\"v\");", "\"D\".setUserAttribute(\"vertex\",\"v\");",
        "\"A\".setUserAttribute(\"specialvertex\",\"start\");",
        "\"a\".setUserAttribute(\"edge\",\"u\");", "\"b\".setUserAttribute(\"edge\",\"u\");",
        "\"c\".setUserAttribute(\"edge\",\"u\");", "\"d\".setUserAttribute(\"edge\",\"u\");",
        "object de.telnetec.api.examples.BFS(){", "}");
    tool = f.document.getTool();
    assertTrue(tool instanceof BFS);
  }

  private ElementWrapper vertex(String label) {
    for (VertexList v = tool.graph.getVertices(); v.hasNext();) {
      ElementWrapper w = v.nextVertex();
      if (w.getLabel().equals(label)) {
        return w;
      }
    }
    throw new AssertionError("no vertex " + label);
  }

  private Color color(String label) {
    return vertex(label).getColor();
  }

  private String dist(String label) {
    return vertex(label).getUserAttribute("dist");
  }

  /** Presses Step on the toolbar until the vertex is the one being visited (blue). */
  private void stepUntilVisiting(String label) throws Exception {
    stepUntil(label, Color.blue);
  }

  /** Presses Step on the toolbar until the vertex has the colour, at most six times. */
  private void stepUntil(String label, Color c) throws Exception {
    for (int step = 0; step < 6; step++) {
      f.clickTool("Step");
      for (int i = 0; i < 75; i++) {
        if (c.equals(color(label))) {
          return;
        }
        Thread.sleep(20);
      }
    }
    throw new AssertionError(label + " never turns " + c);
  }

  @Test
  public void visitsTheVerticesBreadthFirstOneStepAtATime() throws Exception {
    open();
    assertEquals(Color.white, color("A"));
    assertEquals(Color.gray, color("D"));

    stepUntilVisiting("A");
    assertEquals(Color.gray, color("B"));

    // B is visited when C is already found (red) at distance 1, but D not yet
    stepUntilVisiting("B");
    assertEquals(Color.black, color("A"));
    assertEquals(Color.red, color("C"));
    assertEquals("1", dist("C"));
    assertEquals(Color.gray, color("D"));

    stepUntilVisiting("C");
    assertEquals(Color.red, color("D"));
    assertEquals("2", dist("D"));
    stepUntilVisiting("D");
    assertEquals("0", dist("A"));
    assertEquals("1", dist("B"));
    // to the end: every vertex is done (black)
    stepUntil("D", Color.black);
    assertEquals(Color.black, color("C"));

    // Reset starts over from the start state
    f.clickTool("Reset");
    assertEquals(0, tool.countValue);
    assertEquals(Color.white, color("A"));
    assertEquals(Color.gray, color("D"));
  }
}
