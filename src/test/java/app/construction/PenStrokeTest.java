/*
 * Builds a small graph document and feeds the pen mouse events directly, with no window events
 * involved. A stroke is a press, drags and a release at pixel positions computed from where the
 * points are drawn. After each stroke the test waits for queued jobs, then inspects the
 * construction and the graph model. The fixture is started for every test instance and closed
 * after it.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.strokes.ScribbleGraph;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Test;

/**
 * The graph pen (ScribbleGraph) on a graph algorithm's document: the pointer tool turns press,
 * drags and release into a stroke, and when the pen is lifted the gesture that scores highest
 * performs it.
 */
public class PenStrokeTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  private PointerTool pen;

  private void open() throws InterruptedException {
    // Two points at (-3, 0) and (3, 0), each marked as a vertex, and an object block naming the
    // algorithm class.
    f.open("(\"A\"):=FreePoint([-3.0,0.0,1.0]);", "(\"B\"):=FreePoint([3.0,0.0,1.0]);",
        "\"A\".setUserAttribute(\"vertex\",\"v\");", "\"B\".setUserAttribute(\"vertex\",\"v\");",
        "object de.telnetec.api.examples.BFS(){", "}");
    pen = new PointerTool(new PointerHost(f.document, new ScribbleGraph()));
  }

  /** Where the point is drawn in the port. */
  private DoublePoint screen(String label) {
    DoublePoint p = new DoublePoint();
    // Maps the point's coordinates to its pixel position in the port.
    f.applet.port.persistence.applyDrag(((FlatElement) f.element(label)).coordinates, p);
    return p;
  }

  /** A straight stroke of n + 1 points from a to b, 10 ms apart. */
  private void stroke(DoublePoint a, DoublePoint b, int n) {
    ViewPort port = f.applet.port;
    long t = System.currentTimeMillis();
    for (int i = 0; i <= n; i++) {
      // Linear interpolation rounded to pixels. With n = 20 and A and B on one row, i = 10 lands
      // on the midpoint.
      int x = (int) Math.round(a.x + (b.x - a.x) * i / n);
      int y = (int) Math.round(a.y + (b.y - a.y) * i / n);
      // The first event presses, the last releases, and all between drag; with n = 2 there is one
      // drag.
      int id = i == 0 ? MouseEvent.MOUSE_PRESSED : i == n ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_DRAGGED;
      MouseEvent e = new MouseEvent(port, id, t + 10 * i, 0, x, y, 1, false, MouseEvent.BUTTON1);
      if (i == 0) {
        pen.press(e, null, port, f.document);
      } else if (i == n) {
        pen.release(e, null, port);
      } else {
        pen.drag(e, null, port);
      }
    }
  }

  @Test
  public void aStraightStrokeFromVertexToVertexBecomesAnEdge() throws Exception {
    open();
    stroke(screen("A"), screen("B"), 20);
    // Waits for the jobs the release queued before the construction is read.
    f.settle();
    PGElement edge = null;
    for (int i = 0; i < f.document.construction.elements.size(); i++) {
      PGElement e = (PGElement) f.document.construction.elements.elementAt(i);
      // Keeps the last segment found, so any single new segment is picked up.
      if (e.construction instanceof Segment) {
        edge = e;
      }
    }
    assertNotNull("no segment drawn", edge);
    assertEquals("u", edge.getUserAttribute("edge"));
    PGElement[] ends = edge.construction.getInputs();
    assertTrue(ends[0] == f.element("A") && ends[1] == f.element("B"));
    GraphModel graph = f.document.getTool().graph;
    assertTrue(graph.hasEdge(graph.findVertex(f.element("A")), graph.findVertex(f.element("B"))));
  }

  @Test
  public void aDotOnAPointIsAClickThatSelectsIt() throws Exception {
    open();
    DoublePoint a = screen("A");
    // A move of about two pixels, short enough to count as a click rather than an edge.
    DoublePoint near = new DoublePoint(a.x + 2, a.y + 1);
    assertFalse(f.element("A").isModified());
    stroke(a, near, 2);
    f.settle();
    assertTrue(f.element("A").isModified());
    // Nothing was added: only A and B remain.
    assertEquals(2, f.document.construction.elements.size());
  }
}
