package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AbstractMode;
import app.construction.AreaElement;
import app.construction.ComplexNumberElement;
import app.construction.Kernel;
import app.construction.PointElement;
import app.construction.ProjectiveTransformation;
import app.construction.TextElement;
import app.construction.VectorArrow;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The transformation and measuring jobs as a user does them: a started program, a mode of its
 * toolbar chosen by its string, and mouse events on the port, run on the document's job thread.
 */
public class TransformMeasureJobsTest {

  private static int starts = 0;

  /** Its settling waits for the views once more, after the last queued job. */
  private final ModeFixture f = new ModeFixture() {
    void settle() throws Exception {
      super.settle();
      waitForRepaints();
    }
  };

  /** An internal error opens a modal dialog on the job thread; it is closed and counted. */
  @Before
  public void startWithWatchdog() {
    f.watch(false);
    f.start("xform" + starts++);
  }

  @After
  public void closeWindow() {
    f.close();
    f.check();
  }

  /** Picks a mode by its string, which the toolbar of the Euclidean port lists. */
  private void mode(String name) throws Exception {
    AbstractMode mode = f.applet.document.parser.parseMode(name, null);
    assertTrue(name + " on the toolbar",
        Arrays.asList(f.applet.document.parser.getFunctions("EuclideanPort")).contains(mode));
    f.choose(mode);
    assertTrue(f.applet.document.defaultModeHolder.getMode() == mode);
  }

  /** The last element of the construction that is of the given kind. */
  private PGElement lastOf(Class kind) {
    for (int i = f.elements().size() - 1; i >= 0; i--) {
      if (kind.isInstance(f.elements().elementAt(i))) {
        return (PGElement) f.elements().elementAt(i);
      }
    }
    return null;
  }

  private void points(int[] xy) throws Exception {
    mode("modes.SingleAdd()");
    for (int i = 0; i < xy.length; i += 2) {
      f.click(xy[i], xy[i + 1]);
    }
  }

  /** The point a + (cos t, sin t)·|b - a| in world coordinates: b turned about a by t. */
  private static Vec turned(Vec a, Vec b, double t) {
    Vec p = new Vec(a).dehomogenize();
    Vec q = new Vec(b).dehomogenize();
    double dx = q.xr - p.xr, dy = q.yr - p.yr;
    return new Vec(p.xr + Math.cos(t) * dx - Math.sin(t) * dy,
        p.yr + Math.sin(t) * dx + Math.cos(t) * dy, 1);
  }

  /** The direction from a to b in world coordinates, as an angle. */
  private static double direction(Vec a, Vec b) {
    Vec p = new Vec(a).dehomogenize();
    Vec q = new Vec(b).dehomogenize();
    return Math.atan2(q.yr - p.yr, q.xr - p.xr);
  }

  /** Whether the transformation t maps the world point p to q. */
  private static boolean maps(PGElement t, Vec p, Vec q) {
    return new Vec(p).transform(((ProjectiveTransformation) t).getMatrixB()).equalTo(q);
  }

  /**
   * Points A, B and D with the lines a = AB (horizontal) and b = AD (45 degrees up on the
   * screen), both through A.
   */
  private void twoLinesThroughA() throws Exception {
    points(new int[] {100, 100, 200, 100, 180, 20});
    mode("modes.MultiAdd(algorithms.Join)");
    f.drag(100, 100, 200, 100);
    f.drag(100, 100, 180, 20);
  }

  /**
   * Picks line a, moves over to line b, as the angle hint follows it, and picks b (where no value
   * label of a measure lies over it).
   */
  private void fromLineAToLineB() throws Exception {
    f.click(250, 100);
    f.mouse(MouseEvent.MOUSE_MOVED, 200, 100);
    f.mouse(MouseEvent.MOUSE_MOVED, 160, 40);
    f.click(160, 40);
  }

  @Test
  public void reflectionsRotationAndSimilarityMapPointsAsTheMathSays() throws Exception {
    twoLinesThroughA();
    // C mirrored in the line a (picked first), then Q mirrored in the point P
    points(new int[] {300, 160});
    mode("modes.DefineReflection()");
    f.click(150, 100);
    f.click(300, 160);
    assertTrue(f.at(f.last()).equalTo(f.world(300, 40)));
    points(new int[] {400, 250, 450, 220});
    mode("modes.DefineReflection()");
    f.click(400, 250);
    f.click(450, 220);
    assertTrue(f.at(f.last()).equalTo(f.world(350, 280)));

    // the rotation about A that turns a onto b the way the hint swept (45 degrees on the screen)
    mode("modes.DefineRotationLL()");
    fromLineAToLineB();
    PGElement rotation = f.last();
    assertTrue(rotation.construction instanceof TrRotationLL);
    Vec a = f.world(100, 100), b = f.world(200, 100), d = f.world(180, 20);
    double turn = direction(a, d) - direction(a, b);
    assertTrue(maps(rotation, b, turned(a, b, turn)));
    assertTrue(maps(rotation, f.world(300, 160), turned(a, f.world(300, 160), turn)));

    // the similarity that takes A to C and B to D
    mode("modes.DefineSimilarityTrans()");
    f.click(100, 100);
    f.click(300, 160);
    f.click(200, 100);
    f.click(180, 20);
    PGElement similarity = f.last();
    assertTrue(similarity.construction instanceof TrProjection);
    Vec cc = f.world(300, 160);
    assertTrue(maps(similarity, a, cc));
    assertTrue(maps(similarity, b, d));
    assertTrue(maps(similarity, turned(a, b, 1), turned(cc, d, 1)));
  }

  /**
   * A rotation and a similarity show as buttons in the port's tool column (the rotation's named
   * box first, the similarity's 50 by 30 icon below it); picking a point in the move mode and
   * clicking a button adds the point's image, which follows the point when it is dragged.
   */
  @Test
  public void theButtonsOfARotationAndASimilarityMapThePickedPointAndTheImagesFollowIt()
      throws Exception {
    twoLinesThroughA();
    points(new int[] {300, 160, 420, 220});
    mode("modes.DefineRotationLL()");
    fromLineAToLineB();
    PGElement rotation = f.last();
    mode("modes.DefineSimilarityTrans()");
    f.click(100, 100);
    f.click(300, 160);
    f.click(200, 100);
    f.click(180, 20);
    PGElement similarity = f.last();
    assertTrue(similarity.construction instanceof TrProjection);
    BufferedImage shown = f.paint();
    int black = f.applet.port.viewSet.getBlackColor().getRGB();
    assertEquals(black, shown.getRGB(6, 15));
    assertEquals(black, shown.getRGB(6, 55));

    mode("modes.Move()");
    f.click(420, 220);
    f.click(12, 14);
    PGElement turned = f.last();
    assertTrue(turned.construction instanceof Transform);
    assertTrue(maps(rotation, f.world(420, 220), f.at(turned)));
    f.click(420, 220);
    f.click(30, 55);
    PGElement mapped = f.last();
    assertTrue(mapped.construction instanceof Transform);
    assertTrue(maps(similarity, f.world(420, 220), f.at(mapped)));

    f.drag(420, 220, 380, 250);
    assertTrue(maps(rotation, f.world(380, 250), f.at(turned)));
    assertTrue(maps(similarity, f.world(380, 250), f.at(mapped)));
  }

  @Test
  public void distanceAngleBisectorAngleMarkAndAreaMeasureAsTheMathSays() throws Exception {
    twoLinesThroughA();
    Vec a = f.world(100, 100), b = f.world(200, 100), d = f.world(180, 20);
    double turn = direction(a, d) - direction(a, b);

    mode("modes.DefineMeasure()");
    f.drag(200, 100, 180, 20);
    PGElement distance = lastOf(ComplexNumberElement.class);
    assertTrue(distance.construction instanceof Dist);
    assertEquals(b.distance(d), ((ComplexNumberElement) distance).value.re, 1e-9);
    assertTrue(f.last() instanceof TextElement);

    mode("modes.DefineAngle()");
    fromLineAToLineB();
    PGElement angle = lastOf(PointElement.class);
    assertEquals(Math.abs(turn), ((PointElement) angle).coefficient.re, 1e-9);

    mode("modes.DefineAngularBisector()");
    fromLineAToLineB();
    PGElement bisector = f.last();
    assertTrue(bisector.construction instanceof AngularBisector);
    assertTrue(a.isIncident(f.at(bisector)));
    assertTrue(turned(a, b, turn / 2).isIncident(f.at(bisector)));

    // a mark from Q about P to R, picked in that order
    points(new int[] {420, 220, 480, 220, 420, 160});
    mode("modes.DefineAngleMark()");
    f.click(480, 220);
    f.click(420, 220);
    f.click(420, 160);
    VectorArrow mark = (VectorArrow) f.last();
    Vec p = f.world(420, 220);
    assertTrue(mark.tip.equalTo(turned(p, f.world(480, 220), direction(p, f.world(420, 160)))));

    // a mark from line b about A to line a, picked a first, then b
    mode("modes.DefineAngleMark()");
    fromLineAToLineB();
    mark = (VectorArrow) f.last();
    // elements 3 and 4 are the lines a and b; the helper circle about A has radius 0.1
    assertTrue(mark.anchor.isIncident(f.at((PGElement) f.elements().elementAt(4))));
    assertTrue(mark.tip.isIncident(f.at((PGElement) f.elements().elementAt(3))));
    assertEquals(0.1, a.distance(mark.tip), 1e-9);

    // the area of a circle of radius 2
    mode("modes.MultiAdd(algorithms.CircleMP)");
    f.drag(300, 250, 350, 250);
    mode("modes.DefineArea(algorithms.Area)");
    f.click(300, 200);
    PGElement area = lastOf(AreaElement.class);
    assertEquals(Math.PI * Math.pow(f.world(300, 250).distance(f.world(350, 250)), 2),
        ((AreaElement) area).value.re, 1e-9);
  }

  /**
   * The values of a distance, an angle and an area are seen beside what they measure; the
   * distance is saved with its value and opens again with it.
   */
  @Test
  public void measuredValuesAreSeenAndASavedDistanceOpens() throws Exception {
    twoLinesThroughA();
    mode("modes.DefineMeasure()");
    f.drag(200, 100, 180, 20);
    PGElement text = f.last();
    ComplexNumberElement distance = (ComplexNumberElement) lastOf(ComplexNumberElement.class);
    mode("modes.DefineAngle()");
    fromLineAToLineB();
    mode("modes.MultiAdd(algorithms.CircleMP)");
    f.drag(300, 250, 350, 250);
    mode("modes.DefineArea(algorithms.Area)");
    f.click(300, 200);
    // right of and above the midpoint of B and D, the meet A and the circle's centre
    BufferedImage shown = f.paint();
    assertTrue(drawnIn(shown, 195, 45, 260, 57));
    assertTrue(drawnIn(shown, 160, 54, 190, 65));
    assertTrue(drawnIn(shown, 345, 204, 400, 215));

    ModeFixture back = f.reopen("xformback" + starts++);
    try {
      Kernel read = back.applet.document.construction;
      assertTrue(read.lookup(distance.name).construction instanceof Dist);
      assertEquals(distance.value.re,
          ((ComplexNumberElement) read.lookup(distance.name)).value.re, 1e-9);
      assertEquals(((TextElement) text).label, ((TextElement) read.lookup(text.name)).label);
    } finally {
      back.close();
    }
  }

  /** Whether anything but the background is painted in the box from (x0, y0) to (x1, y1). */
  private boolean drawnIn(BufferedImage image, int x0, int y0, int x1, int y1) {
    int background = f.applet.port.viewSet.getBackground().getRGB();
    for (int x = x0; x <= x1; x++) {
      for (int y = y0; y <= y1; y++) {
        if (image.getRGB(x, y) != background) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void measuringFromAPointToItselfAddsNothing() throws Exception {
    points(new int[] {100, 100});
    mode("modes.DefineMeasure()");
    f.drag(100, 100, 101, 101);
    assertEquals(1, f.elements().size());
  }
}
