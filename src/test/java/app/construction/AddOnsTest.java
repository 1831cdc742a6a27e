package app.construction;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import org.junit.Test;

/**
 * The pieces of the add-ons that stand on their own: the round-menu text layout and the step
 * values of an animation run.
 */
public class AddOnsTest {

  @Test
  public void pointAtGoesCounterclockwiseFromTheRight() {
    assertEquals(new Point(100, 0), RadialLayout.pointAt(0, 100));
    assertEquals(new Point(0, 100), RadialLayout.pointAt(90, 100));
    assertEquals(new Point(-50, 0), RadialLayout.pointAt(180, 50));
  }

  @Test
  public void textOffsetAnchorsTheSideFacingTheCentre() {
    // right of the centre: middle of the left side
    assertEquals(new Point(0, 5), RadialLayout.textOffset(40, 10, 0));
    // above the centre: middle of the baseline
    assertEquals(new Point(20, 0), RadialLayout.textOffset(40, 10, 90));
    // below the centre: middle of the top
    assertEquals(new Point(20, 10), RadialLayout.textOffset(40, 10, 270));
  }

  private static AnimationBase newRun() {
    return new AnimationBase() {
      public void run() {
      }
    };
  }

  @Test
  public void stepValuesFollowAccelerationAndFrames() {
    AnimationBase a = newRun();
    a.setAcceleration(3);
    a.setFrameCount(50);
    assertEquals(3, a.steps);
    assertEquals(50.0, a.stepSize, 0);
    a.steps = 7;
    a.stepSize = 2;
    a.clear();
    assertEquals(3, a.steps);
    assertEquals(50.0, a.stepSize, 0);
  }

  @Test
  public void atLeastOneStepAndFrame() {
    AnimationBase a = newRun();
    a.setAcceleration(0);
    a.setFrameCount(0);
    assertEquals(0, a.acceleration);
    assertEquals(1, a.steps);
    assertEquals(1.0, a.stepSize, 0);
  }
}
