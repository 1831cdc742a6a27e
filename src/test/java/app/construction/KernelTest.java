package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import org.junit.Before;
import org.junit.Test;

/**
 * A construction in the kernel of a document, built the way the add modes build it: new points
 * from a PointBuilder (free, or on the elements it holds), the other elements from their
 * algorithms, each inserted by Document.findElement.
 */
public class KernelTest {

  private static int documents = 0;

  private Document doc;

  private Kernel kernel;

  @Before
  public void setUp() {
    // as CindyApplet.init builds the document
    Settings.init();
    doc = Document.getInstance("KernelTest" + documents++);
    kernel = doc.construction;
  }

  /** A new point at (x, y) on what the builder holds (a free point when it holds nothing). */
  private PGElement point(double x, double y, PGElement[] on) {
    PointBuilder hits = new PointBuilder(doc);
    for (int i = 0; i < on.length; i++) {
      hits.add(on[i]);
    }
    hits.getWorkVec().assign(x, y, 1);
    return doc.findElement(hits.createPoint(kernel.getContext()));
  }

  private static Vec at(PGElement e) {
    return ((FlatElement) e).coordinates;
  }

  /** The points A(0,0), B(4,0), their join, the circle about B through (4,3), and the meets. */
  private PGElement[] construction() {
    PGElement a = point(0, 0, new PGElement[0]);
    PGElement b = point(4, 0, new PGElement[0]);
    PGElement c = point(4, 3, new PGElement[0]);
    PGElement join = doc.construct(new Join(), new PGElement[] {a, b}, true);
    PGElement circle = doc.construct(new CircleMP(), new PGElement[] {b, c}, true);
    PGElement[] meets =
        doc.insertAlgorithm(new IntersectionConicLine(), new PGElement[] {circle, join}, true);
    return new PGElement[] {a, b, c, join, circle, meets[0], meets[1]};
  }

  @Test
  public void aConstructionIsComputedAndFollowsAMovedFreePoint() {
    PGElement[] e = construction();
    assertEquals(7, kernel.elements.size());
    assertTrue(e[0].construction instanceof FreePoint);
    assertTrue(at(e[3]).equalTo(new Vec(0, 1, 0)));
    // the circle meets the x axis at (1,0) and (7,0)
    assertTrue(at(e[5]).equalTo(new Vec(1, 0, 1)) ^ at(e[5]).equalTo(new Vec(7, 0, 1)));
    assertTrue(at(e[6]).equalTo(new Vec(1, 0, 1)) ^ at(e[6]).equalTo(new Vec(7, 0, 1)));
    assertFalse(at(e[5]).equalTo(at(e[6])));

    // B goes to (4,4): the join becomes y = x, and the circle about B through C, which stays,
    // meets it 1 away from B
    kernel.moveElement(e[1], new Vec(4, 4, 1));
    assertTrue(at(e[1]).equalTo(new Vec(4, 4, 1)));
    assertTrue(at(e[3]).equalTo(new Vec(1, -1, 0)));
    double d = 1 / Math.sqrt(2);
    assertTrue(at(e[5]).equalTo(new Vec(4 - d, 4 - d, 1)) ^ at(e[5]).equalTo(new Vec(4 + d, 4 + d, 1)));
    assertTrue(at(e[6]).equalTo(new Vec(4 - d, 4 - d, 1)) ^ at(e[6]).equalTo(new Vec(4 + d, 4 + d, 1)));
    assertTrue(at(e[2]).equalTo(new Vec(4, 3, 1)));
  }

  @Test
  public void theProverFindsIncidencesAndDuplicates() {
    PGElement a = point(0, 0, new PGElement[0]);
    PGElement b = point(4, 2, new PGElement[0]);
    PGElement join = doc.construct(new Join(), new PGElement[] {a, b}, true);

    // a point put on the line lies on it, and is linked to it
    PGElement onLine = point(2, 3, new PGElement[] {join});
    assertTrue(onLine.construction instanceof PointOnLine);
    assertTrue(at(onLine).isIncident(at(join)));
    assertTrue(onLine.inputList.contains(join));

    // the midpoint of A and B is found on their join, though not made on it
    PGElement mid = doc.construct(new Mid(), new PGElement[] {a, b}, true);
    assertTrue(at(mid).equalTo(new Vec(2, 1, 1)));
    assertTrue(mid.inputList.contains(join));
    assertTrue(join.inputList.contains(mid));

    // a free point off the line is not
    PGElement off = point(1, 3, new PGElement[0]);
    assertFalse(off.inputList.contains(join));

    // the midpoint made again is the one already there
    int size = kernel.elements.size();
    assertSame(mid, doc.construct(new Mid(), new PGElement[] {b, a}, true));
    assertEquals(size, kernel.elements.size());
  }
}
