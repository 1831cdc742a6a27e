package de.telnetec.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.CindyFiles;
import app.construction.Pin;
import app.construction.ToggleButton;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * A clocked circuit as a .cdy file gives it: a toggle button of the construction, a clock and an
 * export connected to the button (hardware blocks), shown on the port at their places. A drag on
 * the port from the clock's output to the export's input wires them; while the animation plays,
 * the document runs the circuit, so the clock toggles over time and the export hands its input on
 * to the toggle button's indicator; while it pauses, the circuit stands still. The saved file
 * opens wired.
 */
public class CircuitClockJobTest {

  private final AddOnFixture f = new AddOnFixture().start();
  private AddOnFixture reopened;

  @After
  public void close() {
    System.clearProperty("cinderella.quiet");
    f.close();
    if (reopened != null) {
      reopened.close();
    }
  }

  private void mouse(int id, int x, int y) {
    f.applet.port.dispatchEvent(new MouseEvent(f.applet.port, id, System.currentTimeMillis(), 0,
        x, y, id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
  }

  private static Pin pin(Vector pins, int i) {
    return (Pin) pins.elementAt(i);
  }

  @Test
  public void aClockWiredByDraggingDrivesTheToggleButtonWhileTheAnimationPlays() throws Exception {
    f.open("(\"E\"):=app.construction.ToggleButton();", "hardware {Clock();",
        "setLocation(20,20);", "}", "hardware {GeoExport();", "setLocation(200,40);",
        "connect(\"E\");", "}");
    Vector parts = f.document.overlayRoot.children;
    Clock clock = (Clock) parts.elementAt(parts.size() - 2);
    GeoExport export = (GeoExport) parts.elementAt(parts.size() - 1);
    ToggleButton button = (ToggleButton) f.element("E").construction;
    assertTrue(export.target == button);

    // from the clock's Q (at 65, 35 on the port) to the export's In (at 200, 55)
    mouse(MouseEvent.MOUSE_PRESSED, 62, 36);
    mouse(MouseEvent.MOUSE_DRAGGED, 130, 45);
    mouse(MouseEvent.MOUSE_DRAGGED, 202, 54);
    mouse(MouseEvent.MOUSE_RELEASED, 202, 54);
    f.settle();
    assertTrue("not wired", pin(export.inputs, 0).source == pin(clock.outputs, 0));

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

    // a drag on the clock's body moves it
    mouse(MouseEvent.MOUSE_PRESSED, 40, 60);
    mouse(MouseEvent.MOUSE_DRAGGED, 60, 90);
    mouse(MouseEvent.MOUSE_RELEASED, 60, 90);
    f.settle();
    assertEquals(40, clock.x);
    assertEquals(50, clock.y);

    System.setProperty("cinderella.quiet", "true");
    File saved = File.createTempFile("circuit", ".cdy");
    saved.deleteOnExit();
    assertEquals(1, CindyFiles.writeDocument(f.document, saved));
    reopened = new AddOnFixture().start();
    assertEquals(1, CindyFiles.loadDocument(reopened.document, saved));
    parts = reopened.document.overlayRoot.children;
    clock = (Clock) parts.elementAt(parts.size() - 2);
    export = (GeoExport) parts.elementAt(parts.size() - 1);
    assertEquals(40, clock.x);
    assertEquals(200, export.x);
    assertTrue(export.target == reopened.element("E").construction);
    assertTrue("opens unwired", pin(export.inputs, 0).source == pin(clock.outputs, 0));
  }
}
