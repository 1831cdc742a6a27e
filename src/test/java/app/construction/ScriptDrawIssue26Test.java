package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/**
 * A Draw script's plot and connect, the scripts' mouse(), and a Draw script's drawing after the
 * start, each from a .cdy given at the start.
 */
public class ScriptDrawIssue26Test {

    private final AddOnFixture fixture = new AddOnFixture();

    @After
    public void close() {
        fixture.close();
    }

    /** Starts the program with a .cdy of the given lines named at the start. */
    private void start(String... lines) throws Exception {
        fixture.file = ScriptOccasionTest.cdy(lines);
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
}
