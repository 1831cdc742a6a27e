/*
 * Starts the program with script-carrying constructions or scripts set later, and checks what
 * those scripts print and paint. start builds page parameters and copies every text the script
 * model outputs into console. onJobThread queues a job on Document.notifier and waits for it, so
 * that work queued before it has been done before a test asserts anything. pixels and centre paint
 * the port into an image on that same job thread and count or average the pixels of one colour.
 * mouse sends an event to the port and then waits for the jobs the event queued.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.math.Vec;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import javax.swing.SwingUtilities;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * Scripts at their occasions in the started program: a draw script given to Document.setScript
 * draws into the view; init, move, draw and mouse scripts run at their occasions and read and
 * move an element.
 */
public class ScriptOccasionTest {

    /**
     * Class name given as the language argument of addScript, as in the Tick and occasion tests.
     */
    private static final String CINDYSCRIPT = "de.telnetec.geometry.formula.CindyScriptCompiler";

    /**
     * Set by start; stays null if a test fails before starting, which closeWindow checks.
     */
    private CindyApplet applet;

    /**
     * Filled by the listener while the test thread polls and reads it, as the Tick test does.
     */
    private final StringBuffer console = new StringBuffer();

    /** Starts the program as a page does; a file names a construction to open. */
    private void start(String name, String... file) {
        final Hashtable params = new Hashtable();
        params.put("name", name);
        // The varargs make the file optional; only its first entry is used.
        if (file.length > 0) {
            params.put("file", file[0]);
        }
        params.put("polar", "false");
        params.put("doublebuffer", "true");
        params.put("snap", "false");
        params.put("mesh", "false");
        params.put("axes", "false");
        applet = TestApplet.start(params);
        // append adds to the captured text, setText replaces it.
        applet.document.getAssignments().addTextOutputListener(new TextOutputListener() {
            public void append(String message) {
                console.append(message);
            }

            public void setText(String message) {
                // Clearing first makes console equal to the message alone.
                console.setLength(0);
                console.append(message);
            }
        });
    }

    @After
    public void closeWindow() {
        // Disposing the window after each test keeps one test's program from receiving the next
        // test's events.
        if (applet != null && applet.window != null) {
            applet.window.dispose();
        }
    }

    /** Runs job on the program's job thread, after the jobs queued before it. */
    private static void onJobThread(final Runnable job) throws InterruptedException {
        // One count, released once the queued job has run.
        final CountDownLatch done = new CountDownLatch(1);
        // The job runs after the jobs queued before it, so its end marks the point where they have
        // finished.
        Document.notifier.addJob(new Job() {
            public void run() {
                job.run();
                done.countDown();
            }

            // Nothing to give back, since the job holds no resource.
            public void release() {
            }
        });
        // A five-second limit turns a stuck job thread into a failure instead of a test that never
        // ends.
        if (!done.await(5, TimeUnit.SECONDS)) {
            fail("the jobs did not settle");
        }
    }

    /** Paints the port as its repaint job does and counts the pixels of colour rgb. */
    private int pixels(int rgb) throws InterruptedException {
        final ViewPort port = applet.port;
        // The image has the port's size, so pixel positions match the mouse coordinates the tests
        // send.
        final BufferedImage image = new BufferedImage(port.getWidth(), port.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        // Painting on the job thread keeps it from overlapping jobs that change the construction.
        onJobThread(new Runnable() {
            public void run() {
                port.paintTo(image.getGraphics());
            }
        });
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The mask drops the top byte that getRGB fills, so 0xffff0000 & 0xffffff gives
                // 0xff0000, red.
                if ((image.getRGB(x, y) & 0xffffff) == rgb) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The centre of the pixels of colour rgb, painted as the repaint job does. */
    private double[] centre(int rgb) throws InterruptedException {
        final ViewPort port = applet.port;
        final BufferedImage image = new BufferedImage(port.getWidth(), port.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                port.paintTo(image.getGraphics());
            }
        });
        // If no pixel matches, n stays 0 and both means come out NaN.
        double x = 0, y = 0, n = 0;
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                if ((image.getRGB(i, j) & 0xffffff) == rgb) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        // Returns the mean x, the mean y and the count; matches at (10,20) and (12,20) give {11,
        // 20, 2}.
        return new double[] {x / n, y / n, n};
    }

    private void mouse(int id, int x, int y) throws InterruptedException {
        // Click count 1 on release and 0 otherwise, with button 1 and no modifiers.
        applet.port.dispatchEvent(new MouseEvent(applet.port, id, System.currentTimeMillis(), 0,
                x, y, id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
        // An empty job waits until the jobs the event queued have run.
        onJobThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void printedTextAndScriptErrorsGoToTheStandardOutput() throws Exception {
        // The Init script prints "hello " + 3; the Move script's text "x = (1+;" cannot be read.
        String file = AddOnFixture.cdy("kernel.newScript(\"Init\",\"\");",
                "kernel.appendScript(\"println(\\\"hello \\\" + (1+2));\");",
                "kernel.endScript();",
                "kernel.newScript(\"Move\",\"\");",
                "kernel.appendScript(\"x = (1+;\");",
                "kernel.endScript();");
        // The real output stream, kept so it can be put back.
        PrintStream terminal = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // autoflush is on, so printed text is in the buffer when start returns.
        System.setOut(new PrintStream(printed, true));
        try {
            start("ScriptOccasionTest-print", file);
        } finally {
            // Put back even if start throws, so later tests print normally.
            System.setOut(terminal);
        }
        String out = printed.toString();
        assertTrue(out, out.contains("hello 3"));
        // A script error is reported with the occasion's name, here "in Move --> ERROR".
        assertTrue(out, out.contains("in Move --> ERROR"));
    }

    @Test
    public void aDrawScriptFollowsADraggedPoint() throws Exception {
        // A is at the homogeneous point [1,1,1], and the Draw script paints a red disk of size 30
        // there.
        start("ScriptOccasionTest-drag", AddOnFixture.cdy("(\"A\"):=FreePoint([1.0,1.0,1.0]);",
                "kernel.newScript(\"Draw\",\"\");",
                "kernel.appendScript(\"pointsize(30);draw(A.xy,color->[1,0,0]);\");",
                "kernel.endScript();"));
        // The centre of the red pixels is where the disk, and so point A, sits on screen.
        double[] before = centre(0xff0000);
        // Truncated to whole pixels for the mouse events.
        int x = (int) before[0], y = (int) before[1];
        // the Move mode drags the point under the disk 100 pixels to the right
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        // Two drag steps of 50 pixels each.
        mouse(MouseEvent.MOUSE_DRAGGED, x + 50, y);
        mouse(MouseEvent.MOUSE_DRAGGED, x + 100, y);
        // Measured before the release, so the disk must already follow while the drag goes on.
        double[] during = centre(0xff0000);
        mouse(MouseEvent.MOUSE_RELEASED, x + 100, y);
        // A tolerance of 3 pixels allows for rounding of the disk's edge.
        assertEquals(x + 100, during[0], 3);
        assertEquals(y, during[1], 3);
    }

    @Test
    public void tickAndMouseScriptsKeepWhatDrawDrew() throws Exception {
        start("ScriptOccasionTest-tick", AddOnFixture.cdy("kernel.newScript(\"Draw\",\"\");",
                "kernel.appendScript(\"pointsize(30);draw([0,0],color->[1,0,0]);\");",
                "kernel.endScript();",
                "kernel.newScript(\"Mouse down\",\"\");",
                "kernel.appendScript(\"println(\\\"down\\\");\");",
                "kernel.endScript();",
                "kernel.newScript(\"Tick\",\"\");",
                "kernel.appendScript(\"println(\\\"tick\\\");\");",
                "kernel.endScript();"));
        // Waits up to 500 × 10 ms = 5 s for at least three ticks; the limit -1 keeps trailing
        // empty parts, so three "tick"s split into 4 parts.
        for (int i = 0; i < 500 && console.toString().split("tick", -1).length < 4; i++) {
            Thread.sleep(10);
        }
        // the Tick scripts stop, as they do when their text is emptied
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Done on the Swing thread, replacing the Tick script with empty text.
                applet.document.getAssignments().addScript("", null, "Tick", CINDYSCRIPT);
            }
        });
        assertTrue(console.toString(), console.toString().split("tick", -1).length >= 4);
        // The red disk of the Draw script is still painted after the ticks.
        assertTrue(pixels(0xff0000) > 100);

        // A press and release near the corner, at (5,5).
        mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(MouseEvent.MOUSE_RELEASED, 5, 5);
        // "down" must be the last text printed.
        assertTrue(console.toString(), console.toString().endsWith("down"));
        assertTrue(pixels(0xff0000) > 100);
    }

    @Test
    public void aKeyTypedInTheViewRunsTheKeyScripts() throws Exception {
        start("ScriptOccasionTest-key", AddOnFixture.cdy("kernel.newScript(\"Key typed\",\"\");",
                "kernel.appendScript(\"println(\\\"key \\\" + key());\");",
                "kernel.endScript();"));
        // a click in the view gives it the keyboard focus
        mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
        // The release completes the click that should move focus to the port.
        mouse(MouseEvent.MOUSE_RELEASED, 5, 5);
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Focus changes arrive later, so this polls for up to 5 s.
        for (int i = 0; i < 500 && focus.getFocusOwner() != applet.port; i++) {
            Thread.sleep(10);
        }
        assertSame(applet.port, focus.getFocusOwner());
        // the keyboard's events go to the focus owner
        Component owner = focus.getFocusOwner();
        long now = System.currentTimeMillis();
        // Posted to the system queue, not dispatched directly, so the focus system delivers the
        // press and typed events as real keys.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(owner,
                KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_K, 'k'));
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(owner,
                KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, 'k'));
        // The empty runnable runs only after the key events queued before it, so the Key typed
        // script has printed by then.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // key() gives the typed character, so the script prints "key k".
        assertTrue(console.toString(), console.toString().endsWith("key k"));
    }

    @Test
    public void aDrawScriptFromSetScriptDrawsIntoTheView() throws Exception {
        // No file, so the view starts empty.
        start("ScriptOccasionTest-draw");
        // Nothing red before the script is set.
        assertEquals(0, pixels(0xff0000));
        // '§' stands for a line break
        applet.document.setScript(new ElementItem("pointsize(30);§draw([0,0],color->[1,0,0])"));
        // A red disk of size 30 at the origin covers more than 100 pixels.
        assertTrue(pixels(0xff0000) > 100);
    }

    @Test
    public void aTextAtAHomogeneousTripleStandsWhereItsPairWould() throws Exception {
        start("ScriptOccasionTest-text");
        // [4,6,2] is the point [2,3]: both texts stand at the height y = 3
        applet.document.setScript(new ElementItem("drawtext([-2,3],\"Text\",size->30,color->[0,0,1]);"
                + "drawtext([4,6,2],\"Text\",size->30,color->[1,0,0])"));
        // Blue text, placed by the pair [-2,3].
        double[] pair = centre(0x0000ff);
        // Red text, placed by the triple [4,6,2].
        double[] triple = centre(0xff0000);
        // The blue text must actually be drawn, or both centres could be NaN.
        assertTrue(pair[2] > 50);
        // Equal vertical centres show both texts on the same screen height.
        assertEquals(pair[1], triple[1], 1e-9);
    }

    @Test
    public void aFieldWithAColourByPlaceIsDrawnAgainAlike() throws Exception {
        start("ScriptOccasionTest-field");
        // a colour by the place '#' of each needle: green right of the y-axis
        String script = "drawfield([1,0],color->[if(#.x>0,0,1),1,0])";
        // First drawing.
        applet.document.setScript(new ElementItem(script));
        // Counted after the first drawing.
        int red = pixels(0xff0000), green = pixels(0x00ff00);
        // drawn again, once '#' was left at the place of the last needle
        applet.document.setScript(new ElementItem(script));
        assertEquals(0, green);
        // The second drawing must give the first drawing's green count, so a '#' left at the last
        // needle does not recolour the field.
        assertEquals(green, pixels(0x00ff00));
        // Both drawings paint red needles.
        assertTrue(red > 100 && pixels(0xff0000) > 100);
    }

    @Test
    public void scriptsRunAtTheirOccasionsAndMoveAnElement() throws Exception {
        start("ScriptOccasionTest-occasions");
        // Scripts are added straight to the model, not through a file.
        ScriptTreeModel scripts = applet.document.getAssignments();
        // Init creates A at script coordinates [1,2].
        scripts.addScript("createpoint(\"A\",[1,2]);println(\"init\")", null, "Init", CINDYSCRIPT);
        scripts.addScript("println(\"move\")", null, "Move", CINDYSCRIPT);
        scripts.addScript("println(\"draw \"+A.xy)", null, "Draw", CINDYSCRIPT);
        // Moves A one unit right, then one unit up, and prints its new x.
        scripts.addScript("moveto(A,A.xy+[1,0]);A.y=A.y+1;println(\"down \"+A.x)", null,
                "Mouse down", CINDYSCRIPT);
        // occasion 1: Init, Move and Draw in this order
        scripts.runOccasion(1);
        String nl = Widgets.NEWLINE;
        // Exact text: the three lines joined by the platform's line separator, with nothing before
        // or after.
        assertEquals("init" + nl + "move" + nl + "draw [1.0,2.0]", console.toString());
        // A exists only because the Init script created it.
        Point2 a = (Point2) applet.document.construction.getElementByLabel("A");
        // the script's y points up, the coordinates' y down
        assertTrue(a.coordinates.equalTo(new Vec(1, -2, 1)));

        // a mouse press in the Move mode runs the Mouse down scripts
        console.setLength(0);
        // A press only, at (10,10), with click count 1.
        applet.port.dispatchEvent(new MouseEvent(applet.port, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        // Waits for the jobs the press queued.
        onJobThread(new Runnable() {
            public void run() {
            }
        });
        // A moves from (1,2) to (2,2) and then to (2,3), so x prints as 2.0; the output starts
        // with a separator.
        assertEquals(nl + "down 2.0", console.toString());
        // Script (2,3) is homogeneous (2,-3,1).
        assertTrue(a.coordinates.equalTo(new Vec(2, -3, 1)));

        try {
            // An occasion number the model doesn't know throws a RuntimeException.
            scripts.runOccasion(11);
            fail("occasion 11 does not exist");
        } catch (RuntimeException e) {
            // The message names the number after "Unknown occasion:".
            assertEquals("Unknown occasion:11", e.getMessage());
        }
    }
}
