package de.telnetec.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.CindyScriptCompiler;
import app.construction.CompiledCode;
import app.construction.ControlFunction;
import app.construction.Document;
import app.construction.Oscilloscope;
import app.construction.PhysMeterPanel;
import de.telnetec.actions.FormulaMeter;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * Physics as a .cdy file gives it (behavior blocks) and the simulation mode runs it while the
 * animation plays: one Runge-Kutta step of 0.05 per animation step, which is exact for a constant
 * force.
 */
public class SimulationTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  /**
   * The simulation mode is chosen and the animation plays (the play button sets the state 0)
   * until at least the given simulated time has passed, then pauses (state 1). Returns the time
   * that passed.
   */
  private double simulate(double atLeast) throws InterruptedException {
    final Document d = f.document;
    d.defaultModeHolder.setFunction(d.parser.parseMode("modes.SimulationMode()", null));
    assertTrue(d.defaultModeHolder.getMode() instanceof de.telnetec.modes.SimulationMode);
    // the jobs of the construction and the mode are done before the clock starts
    assertTrue(AddOnFixture.onJobThread(null, 10));
    double t0 = d.time;
    d.animator.state.setValue(0);
    for (int i = 0; i < 1000 && d.time - t0 < atLeast; i++) {
      Thread.sleep(10);
    }
    // the pause comes between two steps: a pause takes each mass back to its point's position,
    // which the step under way moves only at its end
    assertTrue(AddOnFixture.onJobThread(new Runnable() {
      public void run() {
        d.animator.state.setValue(1);
      }
    }, 10));
    assertTrue("the animation did not play", d.time - t0 >= atLeast);
    return d.time - t0;
  }

  private Mass mass(String point) {
    return (Mass) f.element(point).getExtensions();
  }

  @Test
  public void aMassFallsAlongTheGravityArrowAndTakesItsPointAlong() throws Exception {
    f.open("(\"A\"):=FreePoint([4.0,4.0,1.0]);",
        "(\"B\"):=FreePoint([0.0,0.0,1.0]);",
        "(\"C\"):=FreePoint([0.0,-1.0,1.0]);",
        "(\"g\"):=Segment(\"B\",\"C\");",
        "behavior {Gravity();", "setParams(\"g\",\"B\",\"C\",0.5);", "}",
        "behavior {Mass();", "setParams(\"A\",1.0,1.0,false);", "}");
    double t = simulate(0.5);
    Mass m = mass("A");
    assertEquals(4.0, m.x, 1e-12);
    assertEquals(4 - 0.25 * t * t, m.y, 1e-9);
    assertEquals(-0.5 * t, m.vy, 1e-9);
    assertEquals(4.0, f.xy("A")[0], 1e-9);
    assertEquals(m.y, f.xy("A")[1], 1e-9);
  }

  /** createmass(label, position, velocity) in a script makes a mass that the simulation moves. */
  @Test
  public void aScriptMadeMassMovesWithItsVelocity() throws Exception {
    Document d = f.document;
    CindyScriptCompiler compiler = (CindyScriptCompiler) d.getCompiler(
        "de.telnetec.geometry.formula.CindyScriptCompiler");
    CompiledCode code = compiler.compile("createmass(\"m\", [1,2], [3,0]);", "test");
    compiler.setEnabled(true);
    code.getResultType();
    compiler.setEnabled(false);
    assertTrue(mass("m").point == f.element("m"));
    double t = simulate(0.3);
    assertEquals(1 + 3 * t, f.xy("m")[0], 1e-9);
    assertEquals(2, f.xy("m")[1], 1e-9);
  }

  /** A mass on a line slides down along it: half of the pull along the 45 degree line. */
  @Test
  public void aMassOnALineSlidesAlongIt() throws Exception {
    f.open("(\"P\"):=FreePoint([0.0,0.0,1.0]);",
        "(\"Q\"):=FreePoint([1.0,1.0,1.0]);",
        "(\"C\"):=FreePoint([0.0,-1.0,1.0]);",
        "(\"l\"):=Join(\"P\",\"Q\");",
        "(\"A\"):=PointOnLine(\"l\",[2.0,2.0,1.0]);",
        "(\"g\"):=Segment(\"P\",\"C\");",
        "behavior {Gravity();", "setParams(\"g\",\"P\",\"C\",0.5);", "}",
        "behavior {Mass();", "setParams(\"A\",1.0,1.0,false);", "}");
    double t = simulate(0.5);
    assertEquals(2 - 0.125 * t * t, f.xy("A")[0], 1e-9);
    assertEquals(2 - 0.125 * t * t, f.xy("A")[1], 1e-9);
    assertEquals(-0.25 * t, mass("A").vx, 1e-9);
    assertEquals(-0.25 * t, mass("A").vy, 1e-9);
  }

  /**
   * A spring of rest length 0 from the mass to a point without mass, in the environment that the
   * spring names by its place among the behaviours of the file (the first): the environment's
   * spring strength 4 makes it swing as x = 4 cos 2t, and its gravity 0.5 (along +y) pulls the
   * only mass as well: y = 0.125 (1 - cos 2t).
   */
  @Test
  public void aSpringInItsEnvironmentSwingsTheMass() throws Exception {
    f.open("behavior {Environment();", "setParams(4.0,0.5,0.0);", "}",
        "(\"A\"):=FreePoint([4.0,0.0,1.0]);",
        "(\"B\"):=FreePoint([0.0,0.0,1.0]);",
        "(\"s\"):=Segment(\"A\",\"B\");",
        "behavior {Mass();", "setParams(\"A\",1.0,1.0,false);", "}",
        "behavior {Spring();", "setParams(\"s\",\"A\",\"B\",1.0,0.0,0.0);", "setEnvironment(0);", "}");
    double t = simulate(0.6);
    Mass m = mass("A");
    assertEquals(4 * Math.cos(2 * t), m.x, 1e-4);
    assertEquals(0.125 * (1 - Math.cos(2 * t)), m.y, 1e-4);
    assertEquals(m.x, f.xy("A")[0], 1e-9);
  }

  /**
   * The formula meter opened from the toolbar: a formula entered in its first field (Enter) is
   * evaluated at each step of the simulation, which the meter keeps and draws over time; its
   * clear button clears it.
   */
  @Test
  public void theFormulaMeterFromTheToolbarDrawsTheMassPositionAndClears() throws Exception {
    f.open("behavior {Environment();", "setParams(4.0,0.5,0.0);", "}",
        "(\"A\"):=FreePoint([4.0,0.0,1.0]);", "(\"B\"):=FreePoint([0.0,0.0,1.0]);",
        "(\"s\"):=Segment(\"A\",\"B\");",
        "behavior {Mass();", "setParams(\"A\",1.0,1.0,false);", "}",
        "behavior {Spring();", "setParams(\"s\",\"A\",\"B\",1.0,0.0,0.0);", "setEnvironment(0);", "}");
    ControlFunction[] entries = f.applet.port.getToolbarItems(f.document);
    int at = 0;
    while (!(entries[at] instanceof FormulaMeter)) {
      at++;
    }
    ((FormulaMeter) entries[at]).actionPerformed(new ActionEvent(f.applet.port, 0, ""));
    for (int i = 0; i < 500 && f.document.meterPanel == null; i++) {
      Thread.sleep(10);
    }
    PhysMeterPanel panel = f.document.meterPanel;
    Component field = (Component) panel.firstFormulaField;
    assertTrue(field.isShowing());
    panel.firstFormulaField.setText("A.x");
    field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "A.x"));

    simulate(0.6);
    final Oscilloscope meter = (Oscilloscope) PhysMeterPanel.meter;
    // A.x as the meter kept it last, and A.x now, read on the job thread between the steps
    final double[] last = new double[2];
    assertTrue(AddOnFixture.onJobThread(new Runnable() {
      public void run() {
        last[0] = ((double[]) meter.samples.lastElement())[0];
        last[1] = f.xy("A")[0];
      }
    }, 10));
    assertEquals(last[1], last[0], 1e-9);
    assertTrue(((double[]) meter.samples.firstElement())[0] - last[0] > 0.5);
    assertTrue("no curve", redPixels(meter) > 20);

    Component clear = (Component) panel.clearButton;
    clear.dispatchEvent(new MouseEvent(clear, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
    clear.dispatchEvent(new MouseEvent(clear, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
    assertEquals(0, meter.samples.size());
    assertEquals(0, redPixels(meter));
  }

  private static int redPixels(Component meter) {
    BufferedImage image = new BufferedImage(meter.getWidth(), meter.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    meter.paint(image.getGraphics());
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        n += image.getRGB(x, y) == 0xffff0000 ? 1 : 0;
      }
    }
    return n;
  }
}
