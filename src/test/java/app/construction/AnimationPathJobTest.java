package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.After;
import org.junit.Test;

/**
 * A point animated along its path, as a .cdy file asks for it (kernel.addAnimation(point,
 * path)): while the document's animation plays (state 0) the point runs along the circle or the
 * segment it lies on and stays on it, a pause (1) keeps it where it is, and a stop (2) takes it
 * back to where it started.
 */
public class AnimationPathJobTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.document.animator.state.setValue(2);
    f.close();
  }

  /** Presses play (0), pause (1) or stop (2) on the port, and waits. */
  private void state(int s, long wait) throws InterruptedException {
    f.press(s);
    Thread.sleep(wait);
    f.settle();
  }

  @Test
  public void aPointRunsRoundItsCirclePausesAndGoesBackOnStop() throws Exception {
    f.open("(\"M\"):=FreePoint([1.0,1.0,1.0]);", "(\"B\"):=FreePoint([4.0,1.0,1.0]);",
        "(\"c\"):=CircleMP(\"M\",\"B\");", "(\"A\"):=PointOnCircle(\"c\",[1.0,4.0,1.0]);",
        "kernel.addAnimation(\"A\",\"c\");");
    double[] start = f.xy("A");
    assertEquals(1, start[0], 1e-9);
    assertEquals(4, start[1], 1e-9);

    state(0, 400);
    state(1, 100);
    double[] paused = f.xy("A");
    assertTrue("did not move", Math.hypot(paused[0] - 1, paused[1] - 4) > 0.1);
    assertEquals("left its circle", 3, Math.hypot(paused[0] - 1, paused[1] - 1), 1e-9);
    Thread.sleep(200);
    assertEquals(paused[0], f.xy("A")[0], 0);
    assertEquals(paused[1], f.xy("A")[1], 0);

    // playing on goes on from the pause, round the circle
    state(0, 300);
    double[] on = f.xy("A");
    assertTrue(Math.hypot(on[0] - paused[0], on[1] - paused[1]) > 0.1);
    assertEquals(3, Math.hypot(on[0] - 1, on[1] - 1), 1e-9);

    state(2, 100);
    assertEquals(1, f.xy("A")[0], 1e-9);
    assertEquals(4, f.xy("A")[1], 1e-9);
  }

  /** On a segment the point runs from end to end: it stays between the ends and on its line. */
  @Test
  public void aPointRunsAlongItsSegment() throws Exception {
    f.open("(\"P\"):=FreePoint([0.0,0.0,1.0]);", "(\"Q\"):=FreePoint([2.0,2.0,1.0]);",
        "(\"s\"):=Segment(\"P\",\"Q\");", "(\"A\"):=PointOnLine(\"s\",[1.0,1.0,1.0]);",
        "kernel.addAnimation(\"A\",\"s\");");
    double min = 1, max = 1;
    f.press(0);
    for (int i = 0; i < 60; i++) {
      Thread.sleep(50);
      double[] a = f.xy("A");
      assertEquals("left its line", a[0], a[1], 1e-9);
      min = Math.min(min, a[0]);
      max = Math.max(max, a[0]);
    }
    assertTrue("did not move", max - min > 0.5);
    assertTrue("left its segment", min >= -1e-9 && max <= 2 + 1e-9);
    state(2, 100);
    assertEquals(1, f.xy("A")[0], 1e-9);
  }

  /** A saved file animates the point again when it is opened. */
  @Test
  public void aSavedAnimationRunsAgainWhenOpened() throws Exception {
    f.open("(\"P\"):=FreePoint([0.0,0.0,1.0]);", "(\"Q\"):=FreePoint([2.0,2.0,1.0]);",
        "(\"s\"):=Segment(\"P\",\"Q\");", "(\"A\"):=PointOnLine(\"s\",[1.0,1.0,1.0]);",
        "kernel.addAnimation(\"A\",\"s\");");
    File saved = f.save();
    AddOnFixture reopened = new AddOnFixture().start();
    try {
      assertEquals(1, CindyFiles.loadDocument(reopened.document, saved));
      reopened.settle();
      reopened.press(0);
      Thread.sleep(400);
      reopened.press(1);
      assertTrue("did not move", Math.abs(reopened.xy("A")[0] - 1) > 0.1);
    } finally {
      reopened.document.animator.state.setValue(2);
      reopened.close();
    }
  }

  /**
   * A point whose run would make a construction invalid turns back there: the circle round A
   * through M meets the line y = 4 only while A is at height 1 or more, so A swings to and fro on
   * the upper part of its circle instead of going round.
   */
  @Test
  public void aPointTurnsBackWhereTheConstructionWouldBecomeInvalid() throws Exception {
    f.open("(\"M\"):=FreePoint([0.0,0.0,1.0]);", "(\"B\"):=FreePoint([3.0,0.0,1.0]);",
        "(\"c\"):=CircleMP(\"M\",\"B\");", "(\"A\"):=PointOnCircle(\"c\",[0.0,3.0,1.0]);",
        "(\"d\"):=CircleMP(\"A\",\"M\");", "(\"P\"):=FreePoint([0.0,4.0,1.0]);",
        "(\"Q\"):=FreePoint([1.0,4.0,1.0]);", "(\"h\"):=Join(\"P\",\"Q\");",
        "{\"X\",\"Y\"}:=IntersectionConicLine(\"d\",\"h\");", "kernel.addAnimation(\"A\",\"c\");");
    double min = 3;
    f.press(0);
    for (int i = 0; i < 60; i++) {
      Thread.sleep(50);
      min = Math.min(min, f.xy("A")[1]);
    }
    assertTrue("did not move", min < 2);
    assertTrue("went on into the invalid part, down to " + min, min > 0.5);
  }
}
