package de.telnetec.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.Pin;
import app.construction.ToggleButton;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * A clocked circuit as a .cdy file gives it: a toggle button of the construction, a clock and an
 * export connected to the button (hardware blocks). While the animation plays, the document runs
 * the circuit, so the clock toggles over time and the export hands its input on to the toggle
 * button's indicator; while it pauses, the circuit stands still.
 */
public class CircuitClockJobTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  @Test
  public void theClockDrivesTheToggleButtonWhileTheAnimationPlays() throws Exception {
    f.open("(\"E\"):=app.construction.ToggleButton();", "hardware {Clock();\n}",
        "hardware {GeoExport();", "connect(\"E\");", "}");
    Vector parts = f.document.overlayRoot.children;
    Clock clock = (Clock) parts.elementAt(parts.size() - 2);
    GeoExport export = (GeoExport) parts.elementAt(parts.size() - 1);
    ToggleButton button = (ToggleButton) f.element("E").construction;
    assertTrue(export.target == button);
    // wires have no form in a file yet: the export reads the clock's Q
    ((Pin) export.inputs.elementAt(0)).connect((Pin) clock.outputs.elementAt(0));

    // the clock's level lasts 200 ms: the button's lamp goes on and off again
    f.press(0);
    int changes = 0;
    boolean last = button.indicator.highlighted;
    for (int i = 0; i < 80 && changes < 2; i++) {
      Thread.sleep(25);
      if (button.indicator.highlighted != last) {
        last = !last;
        changes++;
      }
    }
    assertEquals("the button did not follow the clock", 2, changes);

    f.press(1);
    Thread.sleep(100);
    boolean level = clock.level, lit = button.indicator.highlighted;
    Thread.sleep(500);
    assertEquals("the clock ran while paused", level, clock.level);
    assertEquals(level, lit);
  }
}
