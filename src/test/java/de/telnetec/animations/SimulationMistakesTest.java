package de.telnetec.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.ControlFunction;
import app.construction.Oscilloscope;
import app.construction.PhysMeterPanel;
import app.construction.TextInput;
import de.telnetec.actions.FormulaMeter;
import java.awt.Component;
import java.awt.event.ActionEvent;
import org.junit.After;
import org.junit.Test;

/**
 * A physics file whose three masses fall when Play is pressed: a mistake (a formula of the
 * formula meter that gives no number, a Mass block naming a point the file lacks) leaves the
 * rest of the simulation playing, and a played file saves only what it can name.
 */
public class SimulationMistakesTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  private void openMasses(String... more) throws InterruptedException {
    String[] lines = {"(\"A\"):=FreePoint([-3.0,3.0,1.0]);", "(\"B\"):=FreePoint([0.0,3.0,1.0]);",
        "(\"D\"):=FreePoint([3.0,3.0,1.0]);", "(\"G\"):=FreePoint([5.0,0.0,1.0]);",
        "(\"H\"):=FreePoint([5.0,-1.0,1.0]);", "(\"g\"):=Segment(\"G\",\"H\");",
        "behavior {Gravity();", "setParams(\"g\",\"G\",\"H\",0.5);", "}",
        "behavior {Mass();", "setParams(\"A\",1.0,1.0,false);", "}",
        "behavior {Mass();", "setParams(\"B\",1.0,1.0,false);", "}",
        "behavior {Mass();", "setParams(\"D\",1.0,1.0,false);", "}"};
    String[] all = new String[lines.length + more.length];
    System.arraycopy(lines, 0, all, 0, lines.length);
    System.arraycopy(more, 0, all, lines.length, more.length);
    f.open(all);
  }

  /** Play until B has fallen a little, then Pause; false if B did not fall. */
  private boolean playUntilBFalls() throws InterruptedException {
    double y = f.xy("B")[1];
    f.press(0);
    for (int i = 0; i < 100 && f.xy("B")[1] > y - 0.1; i++) {
      Thread.sleep(20);
    }
    f.press(1);
    assertTrue(AddOnFixture.onJobThread(null, 10));
    return f.xy("B")[1] < y - 0.1;
  }

  /** Types the formula into the meter's field and presses Enter, as the user does. */
  private static void enter(TextInput field, String formula) {
    field.setText(formula);
    Component c = (Component) field;
    c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, formula));
  }

  @Test
  public void aFormulaThatGivesNoNumberIsLeftOutAndTheSimulationPlaysOn() throws Exception {
    openMasses();
    for (ControlFunction entry : f.applet.port.getToolbarItems(f.document)) {
      if (entry instanceof FormulaMeter) {
        ((FormulaMeter) entry).actionPerformed(new ActionEvent(f.applet.port, 0, ""));
      }
    }
    for (int i = 0; i < 500 && f.document.meterPanel == null; i++) {
      Thread.sleep(10);
    }
    PhysMeterPanel panel = f.document.meterPanel;
    // a list, and a formula that does not read
    enter(panel.firstFormulaField, "A.xy");
    enter(panel.secondFormulaField, "A.y+*");
    assertTrue("did not play with the wrong formulas", playUntilBFalls());
    assertTrue("did not play on", playUntilBFalls());

    // mended, the formula is drawn: A.x where the left out formula left 0
    enter(panel.firstFormulaField, "A.x");
    assertTrue(playUntilBFalls());
    Oscilloscope meter = (Oscilloscope) PhysMeterPanel.meter;
    assertEquals(f.xy("A")[0], ((double[]) meter.samples.lastElement())[0], 1e-9);
  }

  @Test
  public void aMassBlockNamingAMissingPointIsLeftOutAndTheOtherMassesFall() throws Exception {
    openMasses("behavior {Mass();", "setParams(\"Z\",1.0,1.0,false);", "}");
    assertTrue(playUntilBFalls());
    assertEquals(f.xy("B")[1], f.xy("A")[1], 1e-9);
  }

  @Test
  public void aPlayedPhysicsFileSavesWithoutAnAnimationItCannotName() throws Exception {
    openMasses();
    assertTrue(playUntilBFalls());
    String text = AddOnFixture.text(f.save());
    assertTrue(text, text.indexOf("behavior {Mass();") >= 0);
    assertFalse(text, text.indexOf("addAnimation(null)") >= 0);
  }
}
