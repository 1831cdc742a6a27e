package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.animations.Mass;
import org.junit.After;
import org.junit.Test;

/**
 * The play, pause and stop buttons of the animation (they set the state of the document's
 * animator to 0, 1 and 2) drive the animated point: a mass falling from (4, 4) in the simulation,
 * y = 4 - t^2 / 4 after the simulated time t.
 */
public class AnimationControlTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  /** Plays until at least the given simulated time has passed, then presses the given button. */
  private void playFor(double time, int button) throws InterruptedException {
    Document d = f.document;
    double t0 = d.time;
    d.animator.state.setValue(0);
    for (int i = 0; i < 1000 && d.time - t0 < time; i++) {
      Thread.sleep(10);
    }
    d.animator.state.setValue(button);
    Thread.sleep(300);
  }

  @Test
  public void playPauseAndStop() throws Exception {
    f.open("(\"A\"):=FreePoint([4.0,4.0,1.0]);", "(\"B\"):=FreePoint([0.0,0.0,1.0]);",
        "(\"C\"):=FreePoint([0.0,-1.0,1.0]);", "(\"g\"):=Segment(\"B\",\"C\");",
        "behavior {Gravity();", "setParams(\"g\",\"B\",\"C\",0.5);", "}",
        "behavior {Mass();", "setParams(\"A\",1.0,1.0,false);", "}");
    Document d = f.document;
    d.defaultModeHolder.setFunction(d.parser.parseMode("modes.SimulationMode()", null));
    double start = d.time;

    playFor(0.3, 1);
    double paused = d.time;
    double y = f.xy("A")[1];
    assertTrue(paused - start >= 0.3);
    Thread.sleep(200);
    assertEquals("paused", paused, d.time, 0);
    assertEquals(y, f.xy("A")[1], 0);

    // playing on goes on from where it paused
    playFor(0.3, 2);
    double t = d.time - start;
    assertTrue(t >= 0.6);
    assertEquals(4 - 0.25 * t * t, f.xy("A")[1], 1e-9);
    assertEquals(-0.5 * t, ((Mass) f.element("A").getExtensions()).vy, 1e-9);

    // stopped: nothing moves any more
    y = f.xy("A")[1];
    Thread.sleep(200);
    assertEquals(t, d.time - start, 0);
    assertEquals(y, f.xy("A")[1], 0);
  }

  /** A physics file's masses fall after Play, and stand still on Pause. */
  @Test
  public void theControlsShowForAFilesMassesAndDriveThem() throws Exception {
    f.open("(\"A\"):=FreePoint([-3.0,3.0,1.0]);", "(\"B\"):=FreePoint([0.0,3.0,1.0]);",
        "(\"D\"):=FreePoint([3.0,3.0,1.0]);", "(\"G\"):=FreePoint([5.0,0.0,1.0]);",
        "(\"H\"):=FreePoint([5.0,-1.0,1.0]);", "(\"g\"):=Segment(\"G\",\"H\");",
        "behavior {Gravity();", "setParams(\"g\",\"G\",\"H\",0.5);", "}",
        "behavior {Mass();", "setParams(\"A\",1.0,1.0,false);", "}",
        "behavior {Mass();", "setParams(\"B\",1.0,1.0,false);", "}",
        "behavior {Mass();", "setParams(\"D\",1.0,1.0,false);", "}");
    assertEquals(3.0, f.xy("B")[1], 1e-9);
    f.press(0);
    for (int i = 0; i < 100 && f.xy("B")[1] > 2.9; i++) {
      Thread.sleep(20);
    }
    f.press(1);
    double y = f.xy("B")[1];
    assertTrue("did not fall", y < 2.9);
    Thread.sleep(200);
    assertEquals(y, f.xy("B")[1], 0);
    assertEquals(f.xy("A")[1], y, 1e-9);
  }
}

