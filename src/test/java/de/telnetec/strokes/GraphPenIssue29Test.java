package de.telnetec.strokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.Document;
import app.construction.DoublePoint;
import app.construction.ElementWrapper;
import app.construction.FlatElement;
import app.construction.GraphModel;
import app.construction.Job;
import app.construction.VertexList;
import de.telnetec.geometry.PGElement;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * Issue 29, item 1: pen strokes on a BFS graph after a pen-drawn edge. A straight stroke becomes
 * an edge between vertices where it ends: new ones in empty space, and on an edge one that splits
 * that edge once. The zigzag drawn afterwards takes the algorithm's step. (The ends used to be made
 * at a stale place, V1, so V1 was joined to itself, and the next stroke split that edge without
 * end: a StackOverflowError.)
 */
public class GraphPenIssue29Test {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  /** Waits until the job thread has run every job queued so far; false if it is held up. */
  private boolean settle() throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    Document.notifier.addJob(new Job() {
      public void run() {
        done.countDown();
      }

      public void release() {
      }
    });
    return done.await(20, TimeUnit.SECONDS);
  }

  private long when = System.currentTimeMillis();

  private void mouse(int id, double x, double y) {
    when = Math.max(when + 10, System.currentTimeMillis());
    f.applet.port.dispatchEvent(new MouseEvent(f.applet.port, id, when, 0,
        (int) Math.round(x), (int) Math.round(y), id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false,
        MouseEvent.BUTTON1));
  }

  /** A pen stroke through the points (x0, y0, x1, y1, ...), ten drags to each piece. */
  private void stroke(double... p) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1]);
    for (int k = 2; k < p.length; k += 2) {
      for (int i = 1; i <= 10; i++) {
        mouse(i < 10 || k < p.length - 2 ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_RELEASED,
            p[k - 2] + (p[k] - p[k - 2]) * i / 10, p[k - 1] + (p[k + 1] - p[k - 1]) * i / 10);
      }
    }
    assertTrue("jobs done after the stroke", settle());
  }

  private DoublePoint screen(String label) {
    DoublePoint p = new DoublePoint();
    f.applet.port.persistence.applyDrag(((FlatElement) f.element(label)).coordinates, p);
    return p;
  }

  @Test
  public void straightStrokesMakeEdgesWhereTheyEndAndTheZigzagStillSteps() throws Exception {
    f.open("(\"V1\"):=FreePoint([-6.0,0.0,1.0]);", "(\"V2\"):=FreePoint([-3.0,2.0,1.0]);",
        "(\"V3\"):=FreePoint([-3.0,-2.0,1.0]);", "(\"V4\"):=FreePoint([2.0,2.0,1.0]);",
        "(\"V5\"):=FreePoint([6.0,0.0,1.0]);", "(\"a\"):=Segment(\"V1\",\"V2\");",
        "(\"b\"):=Segment(\"V1\",\"V3\");", "(\"c\"):=Segment(\"V2\",\"V4\");",
        "(\"d\"):=Segment(\"V3\",\"V4\");", "(\"e\"):=Segment(\"V4\",\"V5\");",
        "\"V1\".setUserAttribute(\"vertex\",\"v\");", "\"V2\".setUserAttribute(\"vertex\",\"v\");",
        "\"V3\".setUserAttribute(\"vertex\",\"v\");", "\"V4\".setUserAttribute(\"vertex\",\"v\");",
        "\"V5\".setUserAttribute(\"vertex\",\"v\");",
        "\"V1\".setUserAttribute(\"specialvertex\",\"start\");",
        "\"a\".setUserAttribute(\"edge\",\"u\");", "\"b\".setUserAttribute(\"edge\",\"u\");",
        "\"c\".setUserAttribute(\"edge\",\"u\");", "\"d\".setUserAttribute(\"edge\",\"u\");",
        "\"e\".setUserAttribute(\"edge\",\"u\");", "object de.telnetec.api.examples.BFS(){", "}");
    f.clickTool("Pen");
    DoublePoint v2 = screen("V2"), v4 = screen("V4"), v5 = screen("V5");
    stroke(v2.x, v2.y, v5.x, v5.y);
    // in empty space: an edge between new vertices where the stroke ends, not V1 joined to itself
    stroke(20, 320, 180, 340);
    assertEquals(20, screen(edgeEnd(0)).x, 1);
    assertEquals(180, screen(edgeEnd(1)).x, 1);
    // from the middle of c: c is split once, at the new vertex the stroke's edge starts from
    stroke((v2.x + v4.x) / 2, v2.y, v2.x + 60, v2.y + 40);
    GraphModel graph = f.document.getTool().graph;
    ElementWrapper split = graph.findVertex(f.element(edgeEnd(0)));
    assertTrue(graph.hasEdge(graph.findVertex(f.element("V2")), split));
    assertTrue(graph.hasEdge(split, graph.findVertex(f.element("V4"))));

    stroke(420, 260, 450, 320, 480, 260, 510, 320, 540, 260, 570, 320);
    assertEquals(1, f.document.getTool().countValue);
    // the step is taken: the start vertex is queued
    for (int i = 0; i < 1000 && !queued(); i++) {
      Thread.sleep(20);
    }
    assertTrue("no step taken", queued());
  }

  /** The name of an end of the edge drawn last. */
  private String edgeEnd(int i) {
    PGElement edge = (PGElement) f.document.construction.elements.lastElement();
    return edge.construction.getInputs()[i].name;
  }

  private boolean queued() {
    for (VertexList v = f.document.getTool().graph.getVertices(); v.hasNext();) {
      if ("v".equals(v.nextVertex().getUserAttribute("vis"))) {
        return true;
      }
    }
    return false;
  }
}
