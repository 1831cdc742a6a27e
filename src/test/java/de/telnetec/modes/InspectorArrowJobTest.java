package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.ArrowStyle;
import app.construction.InspectorPanel;
import de.telnetec.actions.Inspect;
import de.telnetec.geometry.PGElement;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The inspector's Special tab on a segment (job 28): its arrow lists show the segment's arrow
 * style, and an entry chosen there is the segment's and is kept in the file.
 */
public class InspectorArrowJobTest {

  private final ModeFixture f = new ModeFixture();

  @Before
  public void watchForModalDialogs() {
    f.watch(true);
  }

  @After
  public void closeWindows() {
    f.close();
    f.check();
  }

  /** Selects what lies at (200, 150) in the program, opens the inspector on its Special tab. */
  private static Choice arrowMode(ModeFixture program) throws Exception {
    program.mode("modes.Move()");
    program.click(200, 150);
    program.inspect();
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        Inspect.inspector.tabModel.setValue(2);
      }
    });
    program.settle();
    return (Choice) InspectorPanel.getEditors().get(ArrowStyle.arrowModeProperty);
  }

  @Test
  public void anArrowChosenInTheSpecialTabIsTheSegmentsAndKept() throws Exception {
    f.start("arrows");
    f.mode("modes.MultiAdd(algorithms.Segment)");
    f.drag(100, 100, 300, 200);
    PGElement segment = f.last();
    final Choice mode = arrowMode(f);
    assertEquals("None", mode.getSelectedItem());
    BufferedImage none = f.paint();
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        mode.select("At the end");
        mode.dispatchEvent(new ItemEvent(mode, ItemEvent.ITEM_STATE_CHANGED, "At the end",
            ItemEvent.SELECTED));
      }
    });
    f.settle();
    assertEquals(1, segment.getArrowType().getMode());
    // the head is drawn at once, beside the segment's end
    BufferedImage head = f.paint();
    int changed = 0;
    for (int x = 280; x < 300; x++) {
      for (int y = 180; y < 200; y++) {
        changed += none.getRGB(x, y) != head.getRGB(x, y) ? 1 : 0;
      }
    }
    assertTrue("no head drawn", changed > 20);

    ModeFixture back = f.reopen("arrows");
    try {
      assertEquals(1, back.last().getArrowType().getMode());
      assertEquals("At the end", arrowMode(back).getSelectedItem());
    } finally {
      back.close();
    }
  }
}
