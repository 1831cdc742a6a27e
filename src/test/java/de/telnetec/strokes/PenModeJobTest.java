package de.telnetec.strokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractMode;
import app.construction.AddOnFixture;
import app.construction.ChildListView;
import app.construction.Document;
import app.construction.DoublePoint;
import app.construction.ElementWrapper;
import app.construction.ExtendedElement;
import app.construction.FlatElement;
import app.construction.GraphModel;
import app.construction.Job;
import app.construction.JobScheduler;
import app.construction.QuikWritingPanel;
import app.construction.Scribble;
import app.construction.TextInsertDialog;
import app.construction.VertexList;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.AddText;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * The pen as a user reaches it: a graph algorithm's document gets the pen in its toolbar, and
 * strokes drawn with the mouse on the port are recognised as the graph pen's gestures. A second
 * quick tap on a point opens its renaming with the QuikWriting panel for Greek letters.
 */
public class PenModeJobTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  /** A graph document with vertices A and B, and its pen chosen from the graph's toolbar. */
  private void penOnAGraph() throws Exception {
    f.open("(\"A\"):=FreePoint([-3.0,0.0,1.0]);", "(\"B\"):=FreePoint([3.0,0.0,1.0]);",
        "\"A\".setUserAttribute(\"vertex\",\"v\");", "\"B\".setUserAttribute(\"vertex\",\"v\");",
        "object de.telnetec.api.examples.BFS(){", "}");
    pen();
  }

  /** The pen chosen from the graph's toolbar. */
  private void pen() throws Exception {
    f.clickTool("Pen");
    assertTrue(f.document.defaultModeHolder.getMode() instanceof PenMode);
    settle();
  }

  /** Waits until the job thread has run every job queued so far. */
  private void settle() throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    Document.notifier.addJob(new Job() {
      public void run() {
        done.countDown();
      }

      public void release() {
      }
    });
    assertTrue("jobs done", done.await(20, TimeUnit.SECONDS));
  }

  private DoublePoint screen(String label) {
    DoublePoint p = new DoublePoint();
    f.applet.port.persistence.applyDrag(((FlatElement) f.element(label)).coordinates, p);
    return p;
  }

  private long when = System.currentTimeMillis();

  /** A mouse event on the port, 10 ms after the one before, as a hand would draw. */
  private void mouse(int id, double x, double y) {
    when = Math.max(when + 10, System.currentTimeMillis());
    f.applet.port.dispatchEvent(new MouseEvent(f.applet.port, id, when, 0,
        (int) Math.round(x), (int) Math.round(y), id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false,
        MouseEvent.BUTTON1));
  }

  /** A straight stroke of n steps from a to b on the port. */
  private void stroke(DoublePoint a, DoublePoint b, int n) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, a.x, a.y);
    for (int i = 1; i < n; i++) {
      mouse(MouseEvent.MOUSE_DRAGGED, a.x + (b.x - a.x) * i / n, a.y + (b.y - a.y) * i / n);
    }
    mouse(MouseEvent.MOUSE_RELEASED, b.x, b.y);
    settle();
  }

  /** A pen stroke through the points (x0, y0, x1, y1, ...), ten drags to each piece. */
  private void strokeThrough(double... p) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1]);
    for (int k = 2; k < p.length; k += 2) {
      for (int i = 1; i <= 10; i++) {
        mouse(i < 10 || k < p.length - 2 ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_RELEASED,
            p[k - 2] + (p[k] - p[k - 2]) * i / 10, p[k - 1] + (p[k + 1] - p[k - 1]) * i / 10);
      }
    }
    settle();
  }

  @Test
  public void aStrokeOnThePortFromVertexToVertexBecomesAnEdge() throws Exception {
    penOnAGraph();
    stroke(screen("A"), screen("B"), 20);
    PGElement edge = (PGElement) f.document.construction.elements.lastElement();
    assertTrue(edge.construction instanceof Segment);
    assertTrue(edge.construction.getInputs()[0] == f.element("A"));
    assertTrue(edge.construction.getInputs()[1] == f.element("B"));
    assertEquals("u", edge.getUserAttribute("edge"));
  }

  private static QuikWritingPanel findPanel(Component c) {
    if (c instanceof QuikWritingPanel) {
      return (QuikWritingPanel) c;
    }
    if (c instanceof Container) {
      Component[] cs = ((Container) c).getComponents();
      for (int i = 0; i < cs.length; i++) {
        QuikWritingPanel p = findPanel(cs[i]);
        if (p != null) {
          return p;
        }
      }
    }
    return null;
  }

  private static void move(QuikWritingPanel panel, int x, int y) {
    panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED,
        System.currentTimeMillis(), 0, x, y, 0, false));
  }

  @Test
  public void aSecondTapOnAPointRenamesItWithAQuikWritingGreekLetter() throws Exception {
    penOnAGraph();
    DoublePoint a = screen("A");
    stroke(a, a, 1);
    assertTrue(f.element("A").isModified());
    stroke(a, a, 1);
    TextInsertDialog dialog =
        ((AddText) f.document.parser.parseMode("modes.AddText()", null)).textDialog;
    assertNotNull("no text dialog", dialog);
    assertEquals("A", dialog.textField.getText());
    QuikWritingPanel panel = findPanel(dialog.dialog.getWindow());
    assertNotNull("no QuikWriting panel", panel);

    // out of the centre to the upper wedge and back: the middle letter of its group
    dialog.textField.setText("");
    move(panel, 120, 120);
    move(panel, 120, 50);
    move(panel, 120, 120);
    assertEquals("\u03b3", dialog.textField.getText());

    ok(dialog, dialog.textField.getText());
    assertTrue(f.element("\u03b3") != null && f.element("A") == null);
  }

  /** Puts s into the dialog's field and presses its OK, on the event thread as a user would. */
  private void ok(final TextInsertDialog dialog, String s) throws Exception {
    dialog.textField.setText(s);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "ok"));
      }
    });
    settle();
  }

  /** The same on a text made with the text mode: its editing gets the QuikWriting panel. */
  @Test
  public void aSecondTapOnATextEditsItWithAQuikWritingGreekLetter() throws Exception {
    penOnAGraph();
    AddText text = (AddText) f.document.parser.parseMode("modes.AddText()", null);
    f.document.defaultModeHolder.setFunction(text);
    settle();
    mouse(MouseEvent.MOUSE_PRESSED, 150, 60);
    mouse(MouseEvent.MOUSE_RELEASED, 150, 60);
    settle();
    ok(text.textDialog, "angle ");
    pen();
    DoublePoint t = new DoublePoint(160, 55);
    stroke(t, t, 1);
    stroke(t, t, 1);
    TextInsertDialog dialog = text.textDialog;
    assertEquals("angle ", dialog.textField.getText());
    QuikWritingPanel panel = findPanel(dialog.dialog.getWindow());
    assertNotNull("no QuikWriting panel", panel);
    dialog.textField.setCaretPosition(6);
    move(panel, 120, 120);
    move(panel, 120, 50);
    move(panel, 120, 120);
    ok(dialog, dialog.textField.getText());
    PGElement last = (PGElement) f.document.construction.elements.lastElement();
    assertEquals("angle \u03b3", ((Text) last.construction).getText());
  }

  @Test
  public void aFreehandScribbleIsKeptOnANewPointAtItsStart() throws Exception {
    AbstractMode scribble = f.document.parser.parseMode("modes.ScribbleBB()", null);
    f.document.defaultModeHolder.setFunction(scribble);
    settle();
    stroke(new DoublePoint(100, 100), new DoublePoint(160, 130), 6);
    assertEquals(1, f.document.construction.elements.size());
    PGElement p = (PGElement) f.document.construction.elements.lastElement();
    assertTrue(p.construction instanceof FreePoint);
    Scribble s = p.getScribble();
    assertEquals(1, s.strokes.size());
    Vector points = (Vector) s.strokes.elementAt(0);
    assertEquals(7, points.size());
    DoublePoint end = (DoublePoint) points.lastElement();
    assertEquals(60.0 / 30.0, end.x / end.y, 1e-9);
    // the point's view in the port draws the scribble, once the port has repainted
    for (int i = 0; i < 1000 && !JobScheduler.getRepaintRequests(Document.notifier).isEmpty();
        i++) {
      Thread.sleep(10);
    }
    settle();
    assertTrue(((ExtendedElement) f.applet.port.getGraphicFor2(p)).hitHandler instanceof ChildListView);
    // and the port shows the stroke, not only a dot at its start
    final BufferedImage image = new BufferedImage(f.applet.port.getWidth(),
        f.applet.port.getHeight(), BufferedImage.TYPE_INT_RGB);
    Document.notifier.addJob(new Job() {
      public void run() {
        f.applet.port.paintTo(image.getGraphics());
      }

      public void release() {
      }
    });
    settle();
    int background = f.applet.port.viewSet.getBackground().getRGB();
    assertTrue("no stroke", image.getRGB(150, 125) != background);
    assertEquals(background, image.getRGB(150, 140));
  }

  /**
   * Straight strokes on a BFS graph after a pen-drawn edge become edges between vertices where
   * they end: new ones in empty space, and on an edge one that splits that edge once; a zigzag
   * drawn afterwards takes the algorithm's step. (The ends were made at a stale place, V1, so V1
   * was joined to itself, and the next stroke split that edge without end.)
   */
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
    strokeThrough(v2.x, v2.y, v5.x, v5.y);
    // in empty space: an edge between new vertices where the stroke ends, not V1 joined to itself
    strokeThrough(20, 320, 180, 340);
    assertEquals(20, screen(edgeEnd(0)).x, 1);
    assertEquals(180, screen(edgeEnd(1)).x, 1);
    // from the middle of c: c is split once, at the new vertex the stroke's edge starts from
    strokeThrough((v2.x + v4.x) / 2, v2.y, v2.x + 60, v2.y + 40);
    GraphModel graph = f.document.getTool().graph;
    ElementWrapper split = graph.findVertex(f.element(edgeEnd(0)));
    assertTrue(graph.hasEdge(graph.findVertex(f.element("V2")), split));
    assertTrue(graph.hasEdge(split, graph.findVertex(f.element("V4"))));

    strokeThrough(420, 260, 450, 320, 480, 260, 510, 320, 540, 260, 570, 320);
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
