package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.ActionItem;
import app.construction.AddOnFixture;
import app.construction.ControlFunction;
import app.construction.ElementWrapper;
import app.construction.GraphAlgorithmTool;
import app.construction.VertexList;
import de.telnetec.api.actions.ResetGA;
import de.telnetec.api.actions.Step;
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

  /** The button of the algorithm's toolbar (the document's functions) of the given class. */
  private ActionItem button(Class kind) {
    ControlFunction[] functions = f.document.outputAlgorithms;
    for (int i = 0; i < functions.length; i++) {
      if (kind.isInstance(functions[i])) {
        return (ActionItem) functions[i];
      }
    }
    throw new AssertionError("no " + kind.getName() + " on the toolbar");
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

  /** Presses Step until the vertex is the one being visited (blue), at most six times. */
  private void stepUntilVisiting(String label) throws InterruptedException {
    for (int step = 0; step < 6; step++) {
      button(Step.class).execute(f.applet.port, true);
      for (int i = 0; i < 75; i++) {
        if (Color.blue.equals(color(label))) {
          return;
        }
        Thread.sleep(20);
      }
    }
    throw new AssertionError(label + " is never visited");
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

    // Reset starts over from the start state
    button(ResetGA.class).execute(f.applet.port, true);
    assertEquals(0, tool.countValue);
    assertEquals(Color.white, color("A"));
    assertEquals(Color.gray, color("D"));
  }
}
