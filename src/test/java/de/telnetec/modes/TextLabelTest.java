package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.DoublePoint;
import app.construction.FlatElement;
import app.construction.InspectorPanel;
import app.construction.LabelPG;
import app.construction.TextElement;
import app.construction.TextLabelElement;
import de.telnetec.actions.Inspect;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Texts and labels as a user makes them (the text mode and its dialog, the distance mode, the
 * inspector from the toolbar), and what of them a saved file keeps. Modal dialogs (the program's
 * error messages) are closed and counted.
 */
public class TextLabelTest {

  private static int starts = 0;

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

  /** Where the text is drawn, from where the element it is compared with is drawn. */
  private static DoublePoint shownFrom(ModeFixture window, PGElement text, PGElement point) {
    TextLabelElement view = (TextLabelElement) window.applet.port.getGraphicFor2(text);
    assertTrue(text + " shown", view.enabled);
    DoublePoint at = new DoublePoint();
    window.applet.port.persistence.applyDrag(window.at(point), at);
    return new DoublePoint(view.labelX - at.x, view.labelY - at.y);
  }

  /** The same place within a pixel (the views round to whole pixels). */
  private static void assertNear(DoublePoint expected, DoublePoint actual) {
    assertTrue(expected + " " + actual, expected.distance(actual) < 1.5);
  }

  @Test
  public void aPlacedTextAndADistancesNumberAreShownWhereTheyWereAfterReopening()
      throws Exception {
    f.start("textplaces" + starts++);
    AddText text = (AddText) f.mode("modes.AddText()");
    f.click(150, 120);
    f.typeAndOk(text.textDialog, "Hello");
    PGElement hello = f.last();
    f.mode("modes.SingleAdd()");
    f.click(100, 200);
    PGElement a = f.last();
    f.click(200, 200);
    f.mode("modes.DefineMeasure()");
    f.drag(100, 200, 200, 200);
    PGElement distance = f.last();

    ModeFixture back = f.reopen("textplacesback" + starts++);
    try {
      PGElement a2 = back.applet.document.construction.lookup(a.name);
      for (PGElement t : new PGElement[] {hello, distance}) {
        PGElement t2 = back.applet.document.construction.lookup(t.name);
        assertEquals(((TextElement) t).label, ((TextElement) t2).label);
        assertNear(shownFrom(f, t, a), shownFrom(back, t2, a2));
      }
    } finally {
      back.close();
    }
  }

  @Test
  public void aTextEditedInPlaceIsOneText() throws Exception {
    f.start("textedit" + starts++);
    AddText mode = (AddText) f.mode("modes.AddText()");
    f.click(150, 120);
    f.typeAndOk(mode.textDialog, "Hello");
    f.click(152, 116);
    assertEquals("Hello", mode.textDialog.textField.getText());
    f.typeAndOk(mode.textDialog, "Hello again");

    assertEquals(1, f.elements().size());
    assertEquals("Hello again", ((Text) f.last().construction).getText());
  }

  /**
   * A point of a file, chosen in the Move mode and labelled in the inspector (from the toolbar):
   * its label is shown beside it, and so it is, and the field reads true, when it is opened again.
   */
  @Test
  public void labeledSetOnAPointFromAFileShowsAndKeepsItsLabel() throws Throwable {
    f.start("labeled" + starts++, null, null,
        "file=" + AddOnFixture.cdy("(\"A\"):=FreePoint([1.0,1.0,1.0]);"));
    f.settle();
    PGElement a = f.applet.document.construction.lookup("A");
    DoublePoint xy = new DoublePoint();
    f.applet.port.persistence.applyDrag(f.at(a), xy);
    f.mode("modes.Move()");
    f.click((int) xy.x, (int) xy.y);
    // the toolbar's entry, as its button (an icon) takes it on the event thread; then the
    // Appearance tab and its labeled field
    f.inspect();
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        Inspect.inspector.tabModel.setValue(1);
      }
    });
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        TextField labeled = (TextField) InspectorPanel.getEditors().get(FlatElement.flatCircleType);
        labeled.setText("true");
        labeled.dispatchEvent(new ActionEvent(labeled, ActionEvent.ACTION_PERFORMED, "true"));
      }
    });
    f.settle();
    PGElement label = f.last();
    assertTrue(label instanceof LabelPG && ((LabelPG) label).getLabelFor() == a);
    DoublePoint beside = shownFrom(f, label, a);

    ModeFixture back = f.reopen("labeledback" + starts++);
    try {
      PGElement a2 = back.applet.document.construction.lookup("A");
      assertEquals(Boolean.TRUE, ((FlatElement) a2).read(FlatElement.flatCircleType, null));
      assertNear(beside, shownFrom(back, back.applet.document.construction.lookup(label.name), a2));
    } finally {
      back.close();
    }
  }

  /** Ctrl+A, Ctrl+B, Ctrl+G (pressed, typed, released) after "Hi" in the text dialog's field. */
  @Test
  public void ctrlABGTypeAlphaBetaGammaInThatOrder() throws Exception {
    f.start("greek" + starts++);
    AddText mode = (AddText) f.mode("modes.AddText()");
    f.click(150, 120);
    final Component field = (Component) mode.textDialog.textField;
    mode.textDialog.textField.setText("Hi");
    mode.textDialog.textField.setCaretPosition(2);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        for (char c : "ABG".toCharArray()) {
          for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
            field.dispatchEvent(new KeyEvent(field, id, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : c,
                (char) (c - 'A' + 1)));
          }
        }
      }
    });
    assertEquals("Hi\u03b1\u03b2\u03b3", mode.textDialog.textField.getText());
  }
}
