package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.construction.CindyFiles;
import app.construction.Fonts;
import app.construction.LabelComponent;
import app.construction.ObjectInspector;
import app.construction.WrappedLabel;
import de.telnetec.actions.Inspect;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * The texts the program shows on the ways of a missing or unwritable file, the hints of the
 * circle by radius and the regular polygon, and each tab of the inspector on a circle by radius
 * and on a line (headers, labels, list entries, titles) are words, not the keys they are looked
 * up by.
 */
public class MessagesTest {

  private final ModeFixture f = new ModeFixture();

  /** The titles and texts of the message dialogs, closed as the user closes them. */
  private final Vector messages = new Vector();

  private final Thread answer = new Thread() {
    public void run() {
      while (!isInterrupted()) {
        for (Window w : Window.getWindows()) {
          if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
            messages.add(((Dialog) w).getTitle());
            texts(w, messages);
            w.dispose();
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  };

  @After
  public void close() {
    answer.interrupt();
    f.close();
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  /** The texts of the labels under c. */
  private static void texts(Container c, Vector into) {
    for (Component child : c.getComponents()) {
      if (child instanceof LabelComponent) {
        LabelComponent label = (LabelComponent) child;
        // a bold label (a header of the inspector) is as wide as its bold text
        assertTrue(label.text, !label.bold
            || label.getWidth() >= Fonts.boldMetrics.stringWidth(label.text));
        into.add(label.text);
      } else if (child instanceof WrappedLabel) {
        into.add(((WrappedLabel) child).text);
      } else if (child instanceof Choice) {
        for (int i = 0; i < ((Choice) child).getItemCount(); i++) {
          into.add(((Choice) child).getItem(i));
        }
      } else if (child instanceof Container) {
        texts((Container) child, into);
      }
    }
  }

  private static void assertWords(Vector texts) {
    for (Object text : texts) {
      assertFalse(texts.toString(),
          ((String) text).matches("inspector\\..*|.*\\.(message|name)|(load|save)(Title|Msg)"));
    }
  }

  @Test
  public void filesHintsAndTheInspectorSpeakInWords() throws Exception {
    answer.start();
    File nowhere = new File(System.getProperty("java.io.tmpdir"), "no-such-folder-26");
    f.start("messages26", null, null, "file=" + new File(nowhere, "missing.cdy"),
        "modes=modes.Move();modes.SemiMultiAdd(algorithms.CircleByRadius);"
            + "modes.MultiAddRegularPolygon(algorithms.PolygonMP);actions.Inspect()");
    assertEquals(3, CindyFiles.writeDocument(f.applet.document, new File(nowhere, "x.cdy")));
    f.settle();
    assertEquals("[Not opened, missing.cdy could not be read., Not saved,"
        + " x.cdy could not be written.]", messages.toString());

    Vector texts = new Vector();
    f.mode("modes.MultiAddRegularPolygon(algorithms.PolygonMP)");
    texts((Container) f.applet.window, texts);
    f.mode("modes.SemiMultiAdd(algorithms.CircleByRadius)");
    texts((Container) f.applet.window, texts);
    f.drag(100, 100, 150, 100);
    f.mode("modes.MultiAdd(algorithms.Join)");
    f.drag(100, 200, 200, 200);
    f.mode("modes.Move()");
    for (int y : new int[] {100, 200}) { // the circle, then the line
      f.click(150, y);
      f.inspect();
      for (final int tab : ObjectInspector.GROUPS) { // each tab, as its button shows it
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            Inspect.inspector.tabModel.setValue(tab);
          }
        });
        for (Window w : Window.getWindows()) {
          if (w instanceof Dialog && w.isShowing()) {
            texts.add(((Dialog) w).getTitle());
            texts(w, texts);
          }
        }
      }
    }
    assertTrue(texts.toString(), texts.contains("Definition") && texts.contains("Dashed")
        && texts.contains("Speed") && texts.contains("Construction"));
    assertWords(texts);
  }
}
