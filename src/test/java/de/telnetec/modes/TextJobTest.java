package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.construction.TextElement;
import app.construction.TextInsertDialog;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Text insertion as a user does it: the text mode of the toolbar, a click on the port opens the
 * (non-modal) text dialog, and its OK puts the typed text at the click. Modal dialogs (the
 * program's messages) are closed and counted by a watchdog.
 */
public class TextJobTest {

  private static int starts = 0;

  /** Modal dialogs only: the text dialog is not modal. */
  private final ModeFixture f = new ModeFixture();

  @Before
  public void watchForModalDialogs() {
    f.watch(true);
  }

  @After
  public void closeWindow() {
    f.close();
  }

  private void start() {
    f.start("textjobs" + starts++);
  }

  /** Types s into the open dialog and presses its OK, on the event thread as a user would. */
  private void typeAndOk(final TextInsertDialog dialog, String s) throws Exception {
    assertTrue(dialog.dialog.getWindow().isVisible());
    f.typeAndOk(dialog, s);
    assertTrue(!dialog.dialog.getWindow().isVisible());
  }

  @Test
  public void clickingInTextModeAddsTheTypedTextAtTheClick() throws Exception {
    start();
    AddText mode = (AddText) f.mode("modes.AddText()");
    f.click(150, 120);
    assertEquals(0, f.elements().size());
    typeAndOk(mode.textDialog, "hello");

    assertEquals(1, f.elements().size());
    PGElement text = (PGElement) f.elements().lastElement();
    assertTrue(text instanceof TextElement);
    assertEquals("hello", ((Text) text.construction).getText());
    Vec v = new Vec();
    f.applet.port.persistence.dragToPoint(new Point(150, 120), v);
    assertTrue(((TextElement) text).origin.equalTo(v));
    assertTrue(f.dialogs.isEmpty());
  }

  /** Ctrl+G and Ctrl+Shift+D typed into the text dialog's field put in gamma and Delta. */
  @Test
  public void greekLettersAreTypedWithCtrlIntoAText() throws Exception {
    start();
    AddText mode = (AddText) f.mode("modes.AddText()");
    f.click(150, 120);
    final Component field = (Component) mode.textDialog.textField;
    mode.textDialog.textField.setText("a=");
    mode.textDialog.textField.setCaretPosition(2);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(),
            InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, (char) 7));
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(),
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_UNDEFINED,
            (char) 4));
      }
    });
    assertEquals("a=\u03b3\u0394", mode.textDialog.textField.getText());
    typeAndOk(mode.textDialog, mode.textDialog.textField.getText());
    assertEquals("a=\u03b3\u0394", ((Text) f.last().construction).getText());
  }

  @Test
  public void aNameWithADoubleQuoteIsRefusedWithAMessage() throws Exception {
    start();
    f.mode("modes.SingleAdd()");
    f.click(100, 100);
    PGElement a = (PGElement) f.elements().lastElement();
    String name = a.name;
    AddText mode = (AddText) f.mode("modes.AddText()");
    f.click(100, 100);
    assertEquals(name, mode.textDialog.textField.getText());
    typeAndOk(mode.textDialog, "P\"");
    assertEquals(name, a.name);
    assertEquals(1, f.dialogs.size());
  }
}
