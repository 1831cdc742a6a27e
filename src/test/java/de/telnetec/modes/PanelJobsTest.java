/*
 * Tests a running applet through ModeFixture. Each test starts it with a temporary construction
 * file and an AppletContext proxy that records every showDocument request in shown. The tests then
 * press buttons, choose menu items and type into inspector fields, mostly on the AWT event thread,
 * and check the console text, the recorded pages, element attributes and the drawn views. The
 * inspector is reached through the static Inspect.inspector and its shared editor maps, so each
 * step that changes it is followed by settle before the test reads it back.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import app.construction.Attribute2;
import app.construction.ColorButton;
import app.construction.FlatElement;
import app.construction.LabelPG;
import app.construction.Localizer;
import app.construction.TextLabelElement;
import app.construction.ControlFunction;
import app.construction.ElementList;
import app.construction.Exercise;
import app.construction.ImageButton;
import app.construction.InspectorPanel;
import app.construction.ObjectInspector;
import de.telnetec.CindyApplet;
import de.telnetec.actions.Inspect;
import de.telnetec.geometry.PGElement;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * The panel jobs: an exercise's console, the inspector reached from an element's popup menu, and
 * the toolbar editor reached from the inspector.
 */
public class PanelJobsTest {

  /**
   * Static so that it keeps counting across the fresh instance JUnit makes for each test, which
   * gives every started applet a name no earlier test has used.
   */
  private static int starts = 0;

  private final ModeFixture f = new ModeFixture();

  /** The documents the applet's page was asked to show: URL and target. */
  private final Vector shown = new Vector();

  @After
  public void closeWindows() {
    // Disposes every AWT window, including dialogs and frames that CindyApplet.main opened, so
    // that shownDialog in the next test finds only windows that test opened.
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      windows[i].dispose();
    }
  }

  private void start(String... fileLines) throws Exception {
    // Only showDocument is recorded; every other call returns null, which is enough because each
    // AppletContext method returns void or an object.
    final AppletContext context = (AppletContext) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {AppletContext.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args) {
            if (m.getName().equals("showDocument")) {
              // A two-argument call to showDocument(url, "_blank") is stored as "url _blank", so
              // the Vector prints as "[url _blank]"; a one-argument call leaves a trailing space.
              shown.add(args[0] + " " + (args.length > 1 ? args[1] : ""));
            }
            return null;
          }
        });
    // The page URL serves as the document base, so a page given relative to the base resolves
    // under /exercises/; the name gets the counter to stay unique.
    f.start("paneljobs" + starts++, new URL("http://example.org/exercises/page.html"), context,
        "file=" + write(fileLines));
    f.settle();
  }

  private static String write(String... lines) throws Exception {
    // The local f shadows the fixture field; the file is deleted when the JVM exits.
    File f = File.createTempFile("panels", ".cdy");
    f.deleteOnExit();
    PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF8"));
    // Written ahead of the given lines as the file's first line.
    w.println("//Cindy-2.0");
    for (String line : lines) {
      w.println(line);
    }
    w.close();
    return f.getPath();
  }

  /** The mode is chosen by its string, as the toolbar does. */
  private void mode(String name) throws Exception {
    // The same mode string the toolbar uses is parsed, with null as the second argument, and
    // handed to the fixture.
    f.choose(f.applet.document.parser.parseMode(name, null));
  }

  /** A construction with a point A and an exercise whose messages have the given format. */
  private void startExercise(String format) throws Exception {
    // The format is pasted between quotes, so it must not itself contain a double quote; the hint
    // and solution blocks are left empty.
    start("(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "exercise{",
        "input{",
        "setPreText(\"Name the point after its place.\");",
        "setOutputFormat(\"" + format + "\");",
        "}",
        "hint{",
        "}",
        "solution{",
        "}",
        "}");
  }

  @Test
  public void anExerciseShowsItsTextAndOpensThePageItsMessageNames() throws Exception {
    startExercise("openURLBASE(solution$s.html)[_blank];not shown");
    Exercise exercise = f.applet.document.construction.view;
    assertEquals(1, exercise.inputs.size());
    assertEquals(1, exercise.outputs.size());
    // The console is checked to be a direct child of the applet.
    assertTrue(f.applet.console.getParent() == f.applet);
    assertEquals("Name the point after its place.", f.applet.console.getText().trim());

    element("A").rename("M");
    assertEquals("[http://example.org/exercises/solutionM.html _blank]", shown.toString());
    assertEquals("Name the point after its place.", f.applet.console.getText().trim());
  }

  @Test
  public void aPageNamedWithoutItsBaseIsNotOpenedAndTheRestIsShown() throws Exception {
    // Without BASE the relative page is not opened, but the text after the semicolon is still
    // printed with $s replaced by the new name.
    startExercise("openURL(solution$s.html);Well done: $s");
    element("A").rename("M");
    assertTrue(shown.isEmpty());
    assertTrue(f.applet.console.getText().endsWith("Well done: M"));
  }

  /** The button of the given label in the component's tree. */
  private static Button button(Container c, String label) {
    // Searches depth-first and returns the first button with exactly this label, or null when none
    // is found.
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof Button && label.equals(((Button) cs[i]).getLabel())) {
        return (Button) cs[i];
      }
      if (cs[i] instanceof Container && button((Container) cs[i], label) != null) {
        return button((Container) cs[i], label);
      }
    }
    return null;
  }

  private static void press(Button b) {
    // dispatchEvent runs the listeners on the calling thread, so their effect on the console is
    // visible as soon as press returns.
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  /**
   * An exercise with no construction lines: two hints and two solutions, the second of which only
   * asks for a page in _self.
   */
  private static final String[] HINTS_AND_SOLUTION = {"exercise{", "input{",
      "setPreText(\"Construct the midpoint.\");", "}",
      "hint{", "setText(\"Halfway from A to B.\");", "}",
      "hint{", "setText(\"Use the midpoint tool.\");", "}",
      "solution{", "setText(\"The midpoint of A and B.\");", "}",
      "solution{", "setText(\"openURL(http://example.org/midpoint.html)[_self]\");", "}",
      "}"};

  /** The hint button shows the hints one by one, the solution button every solution. */
  @Test
  public void theHintsAndTheSolutionAreShownOnRequest() throws Exception {
    String[] lines = new String[HINTS_AND_SOLUTION.length + 1];
    lines[0] = "(\"A\"):=FreePoint([1.0,2.0,1.0]);";
    // The point A goes first so the exercise's texts can refer to it.
    System.arraycopy(HINTS_AND_SOLUTION, 0, lines, 1, HINTS_AND_SOLUTION.length);
    start(lines);
    Button hint = button(f.applet, "Hint");
    press(hint);
    assertTrue(f.applet.console.getText().endsWith("Halfway from A to B."));
    // Only two hints exist, so the second and third presses both print the second hint, and the
    // console ends with it twice.
    press(hint);
    press(hint);
    assertTrue(f.applet.console.getText()
        .endsWith("Use the midpoint tool.\nUse the midpoint tool."));
    assertTrue(shown.isEmpty());
    // One press prints the first solution's text and opens the second solution's page.
    press(button(f.applet, "Solution"));
    assertTrue(f.applet.console.getText().endsWith("The midpoint of A and B."));
    assertEquals("[http://example.org/midpoint.html _self]", shown.toString());
    // the texts are saved with the exercise
    StringWriter saved = new StringWriter();
    // Writes the exercise alone to a string to check that the hint texts are part of what is
    // saved.
    f.applet.document.construction.view.write(new PrintWriter(saved));
    assertTrue(saved.toString().contains("setText(\"Use the midpoint tool.\");"));
  }

  /**
   * Started as the README says (CindyApplet.main), with no browser on the desktop: the page that
   * a solution asks for is not shown, and the console says so.
   */
  @Test
  public void withoutABrowserTheProgramSaysSoForTheAskedPage() throws Exception {
    // Skipped where the desktop can browse, because there the page would really open and no
    // message would appear.
    assumeFalse(Desktop.isDesktopSupported()
        && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    String name = "main" + starts++;
    // The file path is passed as a bare argument next to name=, as main accepts it.
    CindyApplet.main(new String[] {"name=" + name, write(HINTS_AND_SOLUTION)});
    CindyApplet applet = null;
    // Frames disposed by earlier tests still appear in getFrames, so the applet is found by its
    // unique name parameter.
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      Component[] cs = frames[i].getComponents();
      if (cs.length > 0 && cs[0] instanceof CindyApplet
          && name.equals(((CindyApplet) cs[0]).getParameter("name"))) {
        applet = (CindyApplet) cs[0];
      }
    }
    assertNotNull(applet);
    press(button(applet, "Solution"));
    // The console text is the failure message, so a failing run shows what was printed instead.
    assertTrue(applet.console.getText(), applet.console.getText()
        .endsWith("No web browser here to show http://example.org/midpoint.html"));
  }

  /**
   * A point put at (100, 100), selected, and "Inspect" chosen from its popup menu, the menu that
   * PopupMenuMode (a mouse button's mode from dispatcher.altmodes) opens on a single hit.
   */
  private ObjectInspector inspectAPoint() throws Exception {
    // SingleAdd places a point where the click lands.
    mode("modes.SingleAdd()");
    f.click(100, 100);
    return inspectAt(100, 100);
  }

  /** The element at (x, y) selected in the Move mode, and inspected from its popup menu. */
  private ObjectInspector inspectAt(int x, int y) throws Exception {
    // In Move a click on an element selects it; exactly one selected element is required before
    // its menu is built.
    mode("modes.Move()");
    f.click(x, y);
    assertEquals(1, f.applet.document.construction.selection.size());
    ElementList hits = new ElementList();
    // Collects the graphics under (x, y), and the popup menu is taken from the first hit.
    f.applet.port.addGraphics(hits, x, y);
    PopupMenu menu = hits.get(0).createPopupMenu(f.applet.document);
    MenuItem inspect = null;
    // If more than one item is labelled Inspect, the last one found is used.
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItem(i).getLabel().equals("Inspect")) {
        inspect = menu.getItem(i);
      }
    }
    assertNotNull(inspect);
    final MenuItem chosen = inspect;
    // The action runs on the event thread, and the test waits for it before settling and reading
    // the static inspector it sets.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        chosen.dispatchEvent(new ActionEvent(chosen, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    f.settle();
    assertNotNull(Inspect.inspector);
    return Inspect.inspector;
  }

  /**
   * Shows the tab as its button does, on the event thread (where the window's activation also
   * fills the inspector's shared editor maps).
   */
  private static void showTab(final ObjectInspector inspector, final int tab) throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Tab 1 is the Appearance tab and tab 0 the Information tab, as the dialog titles checked
        // after them show.
        inspector.tabModel.setValue(tab);
      }
    });
  }

  /**
   * Types into the inspector's field for the attribute and presses Enter, on the event thread as
   * a user does (so the window's activation cannot refill the field in between).
   */
  private static TextField type(Attribute2 attribute, final String text) throws Exception {
    // The editor registered for the attribute is cast to a TextField, so it must be a text editor
    // on the shown tab; the ACTION_PERFORMED stands for Enter.
    final TextField field = (TextField) InspectorPanel.getEditors().get(attribute);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        field.setText(text);
        field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
      }
    });
    return field;
  }

  private static Dialog shownDialog(String title) throws Exception {
    // Polls every 25 ms for up to 200 tries, about five seconds, for a showing dialog whose title
    // matches exactly.
    for (int tries = 0; tries < 200; tries++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
          return (Dialog) w;
        }
      }
      Thread.sleep(25);
    }
    throw new AssertionError("no dialog " + title);
  }

  @Test
  public void theInspectorShowsTheSelectedPointAndEditsItsColour() throws Exception {
    start();
    ObjectInspector inspector = inspectAPoint();
    PGElement a = (PGElement) f.applet.document.construction.elements.elementAt(0);
    // On the Information tab the field under nullAttribute holds the element's name.
    assertEquals(a.name, ((TextField) InspectorPanel.getEditors().get(PGElement.nullAttribute))
        .getText());
    showTab(inspector, 1);
    shownDialog("Appearance");
    // On the Appearance tab the field under coordsAttribute takes the colour index, here 5.
    TextField colour = type(PGElement.coordsAttribute, "5");
    f.settle();
    assertEquals(5, a.appearance.getColorIndex());
    assertEquals("5", colour.getText());
  }

  @Test
  public void theInspectorWithAllItsTabsFitsTheScreen() throws Exception {
    start();
    showTab(inspectAPoint(), 0);
    Dialog inspector = shownDialog("Information");
    int width = inspector.getSize().width;
    // The dialog's width is the failure message, for a window that comes out too wide.
    assertTrue(width + " wide", width <= Toolkit.getDefaultToolkit().getScreenSize().width);
    Vector tabs = new Vector();
    collect(inspector, tabs);
    // Every tab button is an ImageButton, so collect finds exactly one per group.
    assertEquals(ObjectInspector.GROUPS.length, tabs.size());
    for (int i = 0; i < tabs.size(); i++) {
      Component tab = (Component) tabs.get(i);
      // every tab button lies inside its row, which lies inside the window
      Container row = tab.getParent();
      assertTrue("tab " + i + " " + tab.getBounds() + " in " + row.getBounds() + " in "
          + width, tab.getX() >= 0 && tab.getX() + tab.getWidth() <= row.getWidth()
          && tab.getY() + tab.getHeight() <= row.getHeight()
          && row.getX() + row.getWidth() <= width);
    }
  }

  /** Presses and releases the palette's button of the colour, as a mouse click does. */
  private Color chooseColour(int colour) throws Exception {
    // The main component under coordsAttribute is the palette, and its child at index n is the
    // ColorButton for colour n.
    Container palette = (Container) InspectorPanel.getMainComponents()
        .get(PGElement.coordsAttribute);
    final ColorButton button = (ColorButton) palette.getComponent(colour);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // The listener methods are called directly with a single click at (2, 2); no event goes
        // through the queue.
        button.mousePressed(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
        button.mouseReleased(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1,
            false));
      }
    });
    f.settle();
    return button.getColor();
  }

  @Test
  public void aColourChosenInThePaletteIsDrawn() throws Exception {
    start();
    mode("modes.MultiAdd(algorithms.Segment)");
    f.drag(100, 100, 300, 200);
    PGElement segment = f.last();
    ObjectInspector inspector = inspectAt(200, 150);
    assertTrue(f.applet.document.construction.selection.get(0) == segment);
    showTab(inspector, 1);
    shownDialog("Appearance");
    // The palette's index 4 is expected to be Color.green, which the next assertion checks.
    int green = 4;
    Color chosen = chooseColour(green);
    assertEquals(Color.green, chosen);
    assertEquals(green, segment.appearance.getColorIndex());
    // The port's graphic for the segment must stroke with the chosen colour, not just store the
    // index.
    assertEquals(chosen, f.applet.port.getGraphicFor2(segment).getStrokeColor());
    // the same colour for an element of another colour: the palette's index already holds it
    mode("modes.SingleAdd()");
    // A new point, expected to have a different colour index from the one about to be chosen.
    f.click(400, 250);
    PGElement point = f.last();
    assertTrue(point.appearance.getColorIndex() != green);
    inspectAt(400, 250);
    showTab(inspector, 1);
    chooseColour(green);
    assertEquals(green, point.appearance.getColorIndex());
  }

  @Test
  public void aPointLabelledInTheInspectorShowsItsLabelBesideIt() throws Exception {
    start();
    ObjectInspector inspector = inspectAPoint();
    PGElement a = (PGElement) f.applet.document.construction.elements.elementAt(0);
    showTab(inspector, 1);
    shownDialog("Appearance");
    // Typing true into the field under flatCircleType on the Appearance tab adds a LabelPG for the
    // point as the newest element.
    type(FlatElement.flatCircleType, "true");
    f.settle();
    PGElement label = f.last();
    assertTrue(label instanceof LabelPG && ((LabelPG) label).getLabelFor() == a);
    TextLabelElement view = (TextLabelElement) f.applet.port.getGraphicFor2(label);
    assertEquals(a.name, ((LabelPG) label).label);
    assertTrue(view.enabled);
    // drawn a few pixels up and right of the point at (100, 100)
    assertTrue(view.labelX + "," + view.labelY, view.labelX > 100 && view.labelX < 120
        && view.labelY > 80 && view.labelY < 100);
  }

  @Test
  public void aLanguageChosenInTheInspectorIsAppliedToIt() throws Exception {
    // Only the languages listed here are offered; the locale and the property are put back in the
    // finally block.
    System.setProperty("cinderella.languages", "en,de");
    Locale before = Localizer.getLocale();
    try {
      start();
      ObjectInspector inspector = inspectAPoint();
      showTab(inspector, 11);
      Attribute2 language = null;
      for (Object a : f.applet.document.getAttributes()) {
        // The attribute is chosen by its id; the last one with that id is used.
        if (((Attribute2) a).getId() == 162) {
          language = (Attribute2) a;
        }
      }
      final Choice choice = (Choice) InspectorPanel.getEditors().get(language);
      // Before the change the items read in English, with index 1 as German/Deutsch.
      assertEquals("German/Deutsch", choice.getItem(1));
      EventQueue.invokeAndWait(new Runnable() {
        public void run() {
          // Choice.select alone fires no ItemEvent, so the event is dispatched by hand to reach
          // the listeners.
          choice.select(1);
          choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
              choice.getItem(1), ItemEvent.SELECTED));
        }
      });
      f.settle();
      assertEquals(new Locale("de"), Localizer.getLocale());
      // the inspector is built anew, its names now given in German as far as they go
      Choice rebuilt = (Choice) InspectorPanel.getEditors().get(language);
      assertEquals("Deutsch", rebuilt.getSelectedItem());
      assertEquals("Englisch/English", rebuilt.getItem(0));
    } finally {
      Localizer.setLocale(before);
      System.clearProperty("cinderella.languages");
      // the inspector (one for the whole run) turns back to its first tab for the other tests
      showTab(Inspect.inspector, 0);
    }
  }

  @Test
  public void aNameWithAQuoteIsRefusedByTheInspector() throws Exception {
    start();
    inspectAPoint();
    PGElement a = (PGElement) f.applet.document.construction.elements.elementAt(0);
    // A name containing a double quote leaves the name unchanged; a plain name is accepted and the
    // element can be found by it.
    type(PGElement.nullAttribute, "B\"");
    assertEquals("A", a.name);
    type(PGElement.nullAttribute, "B");
    assertEquals("B", a.name);
    assertTrue(element("B") == a);
  }

  @Test
  public void theToolbarEditorListsTheToolbarsEntriesAndAppliesAChange() throws Exception {
    start();
    // The toolbar's entries are read before any edit, to compare with afterwards.
    ControlFunction[] entries = f.applet.port.getToolbarItems(f.applet.document);
    ObjectInspector inspector = inspectAPoint();
    showTab(inspector, 11);
    Vector menuItems = f.applet.document.getAttributes();
    // The toolbar editor's button is the editor of the document's last attribute, on tab 11.
    final Button edit = (Button) InspectorPanel.getEditors().get(menuItems.lastElement());
    // invokeLater returns at once, so the test thread can go on polling for the dialog even if
    // showing it blocks the event thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        edit.dispatchEvent(new ActionEvent(edit, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    Dialog editor = shownDialog("Edit the toolbar");
    // the tools to choose from, then the toolbar's tools
    final Vector tools = new Vector();
    collect(editor, tools);
    // The editor shows two rows of n ImageButtons each, the tools to choose from and the toolbar's
    // tools; all n choices start active.
    assertEquals(2 * entries.length, tools.size());
    for (int i = 0; i < entries.length; i++) {
      assertTrue(((ImageButton) tools.get(i)).active);
    }
    Vector bar = new Vector();
    // Counts the main window's toolbar buttons before the change.
    collect((Container) f.applet.window, bar);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Clicking the second tool in the choice row takes it off the toolbar, so the editor drops
        // one button, 2n - 1 in all.
        ImageButton point = (ImageButton) tools.get(1);
        point.mousePressed(new MouseEvent(point, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
        point.mouseReleased(new MouseEvent(point, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
      }
    });
    Vector shown = new Vector();
    collect(editor, shown);
    assertEquals(2 * entries.length - 1, shown.size());
    editor.dispose();
    // the main window's toolbar is built again without it
    Vector barNow = new Vector();
    collect((Container) f.applet.window, barNow);
    // Closing the editor rebuilds the main toolbar with exactly one button fewer.
    assertEquals(bar.size() - 1, barNow.size());
    ControlFunction[] outputs = f.applet.document.outputAlgorithms;
    assertEquals(entries.length - 1, outputs.length);
    for (int i = 0; i < outputs.length; i++) {
      // the others keep their order
      assertEquals(entries[i < 1 ? i : i + 1].getSignature(), outputs[i].getSignature());
    }
    // The removed tool's button in the choice row is left inactive.
    assertTrue(!((ImageButton) tools.get(1)).active);
  }

  /**
   * Collects ImageButtons depth-first in display order without looking inside them; other
   * containers are searched.
   */
  private static void collect(Container c, Vector buttons) {
    for (Component child : c.getComponents()) {
      if (child instanceof ImageButton) {
        buttons.add(child);
      } else if (child instanceof Container) {
        collect((Container) child, buttons);
      }
    }
  }

  private PGElement element(String name) {
    // Looks the element up by its label, so after a rename only the new name finds it.
    return f.applet.document.construction.getElementByLabel(name);
  }
}
