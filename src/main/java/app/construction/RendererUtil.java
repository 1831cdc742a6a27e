package app.construction;

/**
 * Helpers for the simulation of a document as the modes use it.
 */
public class RendererUtil {

    /**
     * Brings the simulation to rest before a mode builds on the construction: it is stopped, and
     * its behaviours take the present positions of their elements (refresh).
     */
    public static void apply(ViewController simulation) {
        if (simulation == null) {
            return;
        }
        simulation.stop();
        simulation.refresh();
    }
}
