package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.construction.AddOnFixture;
import app.construction.DoublePoint;
import app.construction.GenericPoint;
import app.construction.InspectorPanel;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The inspector (the toolbar's entry) on a point of a file given at the start: its Name and
 * Position fields show the point, and typing into them renames and moves it.
 */
public class InspectorOpenedFileJobTest {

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

  /** Types the text into the attribute's field and presses Enter, on the event thread. */
  private String type(Object attribute, final String text) throws Exception {
    final TextField field = (TextField) InspectorPanel.getEditors().get(attribute);
    final String[] shown = new String[1];
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        shown[0] = field.getText();
        field.setText(text == null ? shown[0] : text);
        field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, field.getText()));
      }
    });
    f.settle();
    return shown[0];
  }

  /** The point's x and y, z divided out. */
  private static DoublePoint xy(Vec v) {
    Vec p = new Vec(v).dehomogenize();
    return new DoublePoint(p.xr, p.yr);
  }

  private static void assertNear(DoublePoint expected, DoublePoint actual) {
    assertTrue(expected + " " + actual, expected.distance(actual) < 1e-9);
  }

  @Test
  public void aPointOfAnOpenedFileIsShownRenamedAndMovedInTheInspector() throws Exception {
    f.start("inspected", null, null,
        "file=" + AddOnFixture.cdy("(\"A\"):=FreePoint([2.0,1.0,1.0]);"));
    f.settle();
    PGElement a = f.applet.document.construction.lookup("A");
    DoublePoint was = xy(f.at(a));
    DoublePoint pixel = new DoublePoint();
    f.applet.port.persistence.applyDrag(f.at(a), pixel);
    f.mode("modes.Move()");
    f.click((int) pixel.x, (int) pixel.y);
    f.inspect();

    assertEquals("A", type(PGElement.nullAttribute, "P"));
    assertEquals("P", a.name);
    assertSame(a, f.applet.document.construction.lookup("P"));

    // the position shown, taken again as it stands, leaves the point where it is
    type(FreePoint.moveToStyle, null);
    assertNear(was, xy(f.at(a)));
    // a position typed moves the point there (in the view's coordinates y points down:
    // Vec.toInternal), the view shows it there, and so does the inspector
    type(FreePoint.moveToStyle, "[3,1]");
    assertNear(new DoublePoint(3, -1), xy(f.at(a)));
    f.applet.port.persistence.applyDrag(f.at(a), pixel);
    assertNear(pixel, ((GenericPoint) f.applet.port.getGraphicFor2(a)).center);
    f.inspect();
    String[] shown = type(FreePoint.moveToStyle, null).replaceAll("[\\[\\]]", "").split(",");
    double z = Double.parseDouble(shown[2]);
    assertNear(new DoublePoint(3, 1), new DoublePoint(Double.parseDouble(shown[0]) / z,
        Double.parseDouble(shown[1]) / z));
  }
}
