package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.math.Vec;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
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

    private static final String CINDYSCRIPT = "de.telnetec.geometry.formula.CindyScriptCompiler";

    private CindyApplet applet;

    private final StringBuffer console = new StringBuffer();

    private void start(String name) {
        final Hashtable params = new Hashtable();
        params.put("name", name);
        params.put("polar", "false");
        params.put("doublebuffer", "true");
        params.put("snap", "false");
        params.put("mesh", "false");
        params.put("axes", "false");
        applet = TestApplet.start(params);
        applet.document.getAssignments().addTextOutputListener(new TextOutputListener() {
            public void append(String message) {
                console.append(message);
            }

            public void setText(String message) {
                console.setLength(0);
                console.append(message);
            }
        });
    }

    @After
    public void closeWindow() {
        if (applet != null && applet.window != null) {
            applet.window.dispose();
        }
    }

    /** Runs job on the program's job thread, after the jobs queued before it. */
    private static void onJobThread(final Runnable job) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Document.notifier.addJob(new Job() {
            public void run() {
                job.run();
                done.countDown();
            }

            public void release() {
            }
        });
        if (!done.await(5, TimeUnit.SECONDS)) {
            fail("the jobs did not settle");
        }
    }

    /** Paints the port as its repaint job does and counts the pixels of colour rgb. */
    private int pixels(int rgb) throws InterruptedException {
        final ViewPort port = applet.port;
        final BufferedImage image = new BufferedImage(port.getWidth(), port.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                port.paintTo(image.getGraphics());
            }
        });
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xffffff) == rgb) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void aDrawScriptFromSetScriptDrawsIntoTheView() throws Exception {
        start("ScriptOccasionTest-draw");
        assertEquals(0, pixels(0xff0000));
        // '§' stands for a line break
        applet.document.setScript(new ElementItem("pointsize(30);§draw([0,0],color->[1,0,0])"));
        assertTrue(pixels(0xff0000) > 100);
    }

    @Test
    public void scriptsRunAtTheirOccasionsAndMoveAnElement() throws Exception {
        start("ScriptOccasionTest-occasions");
        ScriptTreeModel scripts = applet.document.getAssignments();
        scripts.addScript("createpoint(\"A\",[1,2]);println(\"init\")", null, "Init", CINDYSCRIPT);
        scripts.addScript("println(\"move\")", null, "Move", CINDYSCRIPT);
        scripts.addScript("println(\"draw \"+A.xy)", null, "Draw", CINDYSCRIPT);
        scripts.addScript("moveto(A,A.xy+[1,0]);A.y=A.y+1;println(\"down \"+A.x)", null,
                "Mouse down", CINDYSCRIPT);
        // occasion 1: Init, Move and Draw in this order
        scripts.runOccasion(1);
        String nl = Widgets.NEWLINE;
        assertEquals("init" + nl + "move" + nl + "draw [1.0,2.0]", console.toString());
        Point2 a = (Point2) applet.document.construction.getElementByLabel("A");
        // the script's y points up, the coordinates' y down
        assertTrue(a.coordinates.equalTo(new Vec(1, -2, 1)));

        // a mouse press in the Move mode runs the Mouse down scripts
        console.setLength(0);
        applet.port.dispatchEvent(new MouseEvent(applet.port, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        onJobThread(new Runnable() {
            public void run() {
            }
        });
        assertEquals(nl + "down 2.0", console.toString());
        assertTrue(a.coordinates.equalTo(new Vec(2, -3, 1)));

        try {
            scripts.runOccasion(11);
            fail("occasion 11 does not exist");
        } catch (RuntimeException e) {
            assertEquals("Unknown occasion:11", e.getMessage());
        }
    }
}
