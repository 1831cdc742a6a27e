/*
 * Starts the program, adds Python scripts to the document's script tree and checks their effects.
 * These are a variable computed by the script and read back from the interpreter, a change in the
 * painted pixels, and an error report on the console. Painting runs as a job on the program's job
 * thread, after the jobs queued before it, so the image reflects the work already queued. A latch
 * with a five-second limit makes the test wait for it.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.python.core.PyInteger;

/**
 * Python scripts (Jython 2.2.1) in the started program: a draw script computes and draws into the
 * view through the drawing helpers JythonCompiler installs; a syntax error goes to the console.
 */
public class PythonScriptTest {

    /**
     * The compiler's class name serves both as the language of an added script and as the key for
     * getCompiler.
     */
    private static final String PYTHON = "de.telnetec.api.scripting.JythonCompiler";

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
        // Console text reaches the buffer through this listener: append adds, and setText replaces
        // the whole buffer.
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
        // Checks for null because start may not have run or may have failed.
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
                // Counted down only after the job ran, so await returns once the paint or other
                // work is done.
                done.countDown();
            }

            public void release() {
            }
        });
        // Fails instead of waiting forever when the job has not run.
        if (!done.await(5, TimeUnit.SECONDS)) {
            fail("the jobs did not settle");
        }
    }

    /** Paints the port as its repaint job does. */
    private BufferedImage paint() throws InterruptedException {
        final ViewPort port = applet.port;
        final BufferedImage image = new BufferedImage(port.getWidth(), port.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                port.paintTo(image.getGraphics());
            }
        });
        return image;
    }

    @Test
    public void aPythonDrawScriptComputesAndDraws() throws Exception {
        start("PythonScriptTest");
        BufferedImage before = paint();
        ScriptTreeModel scripts = applet.document.getAssignments();
        // The loop sums 0 + 1 + 2 + 3 = 6, so the point is drawn at (x - 6, 0), the origin, in
        // blue.
        scripts.addScript("x = 0\nfor i in range(4):\n    x = x + i\n"
                + "setpointcolor(0, 0, 1)\ncindylink.drawPointHom(x - 6, 0)\n", null, "Draw", PYTHON);
        scripts.runOccasion(2);
        JythonCompiler python = (JythonCompiler) applet.document.getCompiler(PYTHON);
        // The script's globals stay in the interpreter, where x reads back as a Python integer.
        assertEquals(6, ((PyInteger) python.interpreter.get("x")).getValue());
        BufferedImage after = paint();
        int changed = 0;
        for (int x = 0; x < after.getWidth(); x++) {
            for (int y = 0; y < after.getHeight(); y++) {
                // Any pixel that differs between the two paints counts; one changed pixel is
                // enough to pass.
                if (after.getRGB(x, y) != before.getRGB(x, y)) {
                    changed++;
                }
            }
        }
        assertTrue(changed > 0);

        // The script is not run: the console is checked right after adding, so the syntax error is
        // reported while the script is added.
        scripts.addScript("def f(:\n    pass\n", null, "Draw", PYTHON);
        String report = console.toString();
        // The report starts with a fixed header and a line break, and names the Python exception.
        assertTrue(report, report.startsWith("Python error:" + Widgets.NEWLINE));
        assertTrue(report, report.indexOf("SyntaxError") > 0);
    }
}
