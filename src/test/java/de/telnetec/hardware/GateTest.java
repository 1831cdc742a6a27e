package de.telnetec.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.HardwareElement;
import app.construction.Pin;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * Logic parts as a .cdy file lists them (hardware blocks): the document shows them on its overlay
 * root, set up with their pins, and each part's update computes its outputs from its inputs as
 * the code writes it. Levels are the logical ones (Signal.isSet).
 */
public class GateTest {

  private final AddOnFixture f = new AddOnFixture().start();

  @After
  public void close() {
    f.close();
  }

  /** Opens a file with one hardware block per name and returns the parts it shows, in order. */
  private HardwareElement[] open(String... names) throws InterruptedException {
    String[] lines = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      lines[i] = "hardware {" + names[i] + "();\n}";
    }
    Vector shown = f.document.overlayRoot == null ? new Vector() : f.document.overlayRoot.children;
    int before = shown.size();
    f.open(lines);
    shown = f.document.overlayRoot.children;
    HardwareElement[] parts = new HardwareElement[names.length];
    for (int i = 0; i < names.length; i++) {
      parts[i] = (HardwareElement) shown.elementAt(before + i);
      assertEquals(names[i], parts[i].getClass().getSimpleName());
    }
    return parts;
  }

  private static void in(HardwareElement e, int pin, boolean level) {
    ((Pin) e.inputs.elementAt(pin)).setValue(level);
  }

  private static boolean out(HardwareElement e, int pin) {
    return ((Pin) e.outputs.elementAt(pin)).getSignal().isSet();
  }

  @Test
  public void gatesGiveTheirTruthTables() throws Exception {
    HardwareElement[] p = open("And", "And3", "HA");
    HardwareElement and = p[0], and3 = p[1], ha = p[2];
    for (int m = 0; m < 8; m++) {
      boolean a = (m & 1) != 0, b = (m & 2) != 0, c = (m & 4) != 0;
      in(and, 0, a);
      in(and, 1, b);
      and.update();
      assertEquals("and " + m, a && b, out(and, 0));
      in(and3, 0, a);
      in(and3, 1, b);
      in(and3, 2, c);
      and3.update();
      assertEquals("and3 " + m, a && b && c, out(and3, 0));
      in(ha, 0, a);
      in(ha, 1, b);
      ha.update();
      assertEquals("sum " + m, a ^ b, out(ha, 0));
      assertEquals("carry " + m, a && b, out(ha, 1));
    }
    // update tells whether the output changed (the loop ended with both inputs set)
    in(and, 0, false);
    assertTrue(and.update());
    assertFalse(and.update());
  }

  /**
   * D is taken on the falling edge of T and shows at Q (NQ its complement) on the rising edge; a
   * change of D between the edges does not count. R clears the flip-flop with reset.
   */
  @Test
  public void flipFlopsTakeDOnTheClock() throws Exception {
    HardwareElement[] p = open("DFF", "DRFF");
    boolean[] levels = {true, false, false, true};
    for (int k = 0; k < p.length; k++) {
      HardwareElement ff = p[k];
      for (int i = 0; i < levels.length; i++) {
        in(ff, 0, levels[i]);
        in(ff, 1, true);
        ff.update();
        in(ff, 1, false);
        ff.update();
        in(ff, 0, !levels[i]);
        ff.update();
        in(ff, 1, true);
        ff.update();
        assertEquals(k + " Q " + i, levels[i], out(ff, 0));
        assertEquals(k + " NQ " + i, !levels[i], out(ff, 1));
      }
    }
    HardwareElement drff = p[1];
    in(drff, 2, true);
    drff.update();
    assertTrue(out(drff, 0) == false && out(drff, 1));
  }

  @Test
  public void theCounterCountsRisingEdgesAndTheClockToggles() throws Exception {
    HardwareElement[] p = open("Counter", "Clock");
    Counter n = (Counter) p[0];
    for (int i = 0; i < 3; i++) {
      in(n, 0, true);
      n.update();
      in(n, 0, false);
      n.update();
    }
    assertEquals(3, n.count);
    in(n, 1, true);
    n.update();
    assertEquals(2, n.count);
    in(n, 2, true);
    n.update();
    assertEquals(0, n.count);

    HardwareElement clock = p[1];
    clock.update();
    boolean level = out(clock, 0);
    assertEquals(!level, out(clock, 1));
    Thread.sleep(450);
    assertTrue(clock.update());
    assertEquals(!level, out(clock, 0));
    assertEquals(level, out(clock, 1));
  }
}
