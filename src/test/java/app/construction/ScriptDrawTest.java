package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * A Draw script's plot and connect, the scripts' mouse(), and a Draw script's drawing after the
 * start, each from a .cdy given at the start.
 */
public class ScriptDrawTest {

    private final AddOnFixture fixture = new AddOnFixture();

    @After
    public void close() {
        fixture.close();
    }

    /** Starts the program with a .cdy of the given lines named at the start. */
    private void start(String... lines) throws Exception {
        fixture.file = AddOnFixture.cdy(lines);
        fixture.start();
    }

    /** The pixels of colour rgb: {count, least x, least y, greatest x, greatest y, mean x, mean y}. */
    private static double[] pixels(BufferedImage image, int rgb) {
        double[] p = {0, 1e9, 1e9, -1, -1, 0, 0};
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xffffff) == rgb) {
                    p[0]++;
                    p[1] = Math.min(p[1], x);
                    p[2] = Math.min(p[2], y);
                    p[3] = Math.max(p[3], x);
                    p[4] = Math.max(p[4], y);
                    p[5] += x;
                    p[6] += y;
                }
            }
        }
        p[5] /= p[0];
        p[6] /= p[0];
        return p;
    }

    @Test
    public void aPlottedFunctionSpansTheView() throws Exception {
        start("kernel.newScript(\"Draw\",\"\");",
                "kernel.appendScript(\"plot(sin(#),color->[1,0,0]);\");", "kernel.endScript();");
        double[] sine = pixels(fixture.paint(), 0xff0000);
        assertTrue(sine[1] < 3);
        assertTrue(sine[3] > fixture.applet.port.getWidth() - 4);
        assertTrue(sine[4] - sine[2] > 20);
    }

    @Test
    public void aClickMovesBToItThroughMouseAndConnectDrawsItsPathUpright() throws Exception {
        start("(\"B\"):=FreePoint([-2.0,-2.0,1.0]);", "kernel.newScript(\"Mouse down\",\"\");",
                "kernel.appendScript(\"moveto(B,mouse().xy);\");", "kernel.endScript();",
                "kernel.newScript(\"Draw\",\"\");",
                "kernel.appendScript(\"connect([[0,0],[4,4],[6,0]],color->[0,0,1]);\");",
                "kernel.appendScript(\"pointsize(10);draw([0,0],color->[0,1,0]);\");",
                "kernel.endScript();");
        BufferedImage image = fixture.paint();
        double[] origin = pixels(image, 0x00ff00);
        double[] path = pixels(image, 0x0000ff);
        // [4,4] is above the origin on the screen, and the path stays above the x-axis
        assertEquals(origin[6], path[4], 2);
        assertTrue(path[2] < origin[6] - 20);

        // a click above and right of the origin, where nothing is, puts B there: the path's
        // height of 4 gives the pixels of a unit, and the coordinates' y runs down the screen
        double unit = (origin[6] - path[2]) / 4;
        ViewPort port = fixture.applet.port;
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), 0,
                    (int) origin[5] + 60, (int) origin[6] - 40, 1, false, MouseEvent.BUTTON1));
        }
        fixture.settle();
        assertEquals(60 / unit, fixture.xy("B")[0], 0.1);
        assertEquals(-40 / unit, fixture.xy("B")[1], 0.1);
    }

    @Test
    public void aDrawScriptShowsItsDrawingThoughTheViewPaintsWhileItRuns() throws Exception {
        final BufferedImage[] during = new BufferedImage[1];
        // the job thread paints the port once the file's Draw script has begun its frame, as a
        // repaint that the window asks for does
        Document.notifier.addJob(new Job() {
            public void run() {
                for (int i = 0; i < 10000 && during[0] == null; i++) {
                    for (Object document : Document.instances.values().toArray()) {
                        Document d = (Document) document;
                        if (d.geometryBackend.getLevel() > 0) {
                            ViewPort port = d.ports.getView(0);
                            during[0] = new BufferedImage(port.getWidth(), port.getHeight(),
                                    BufferedImage.TYPE_INT_RGB);
                            port.paintTo(during[0].getGraphics());
                        }
                    }
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }

            public void release() {
            }
        });
        start("kernel.newScript(\"Draw\",\"\");",
                "kernel.appendScript(\"resetclock();while(seconds()<2,x=1);\");",
                "kernel.appendScript(\"pointsize(30);draw([0,0],color->[1,0,0]);\");",
                "kernel.endScript();");
        assertEquals(0, pixels(during[0], 0xff0000)[0], 0);
        assertTrue(pixels(fixture.paint(), 0xff0000)[0] > 100);
    }
}
