/*
 * Checks the flag rules of a Euclidean port on four ObservableFlags that start false, and checks
 * that DrawMode notifies its observers. The constructor registers the FlagRules, so each test sets
 * one flag and then checks what the rules did to the others.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.ports.DrawMode;
import java.util.Observable;
import java.util.Observer;
import org.junit.Test;

public class DrawingTest {

    /** The flags and rules of a Euclidean port (EuclideanPort's constructor). */
    private ObservableFlag tmesh = new ObservableFlag("tmesh", false);
    private ObservableFlag mesh = new ObservableFlag("mesh", false);
    private ObservableFlag axes = new ObservableFlag("axes", false);
    private ObservableFlag snap = new ObservableFlag("snap", false);

    public DrawingTest() {
        // JUnit creates a new instance for every test, so these flags and rules never carry over
        // between tests.
        FlagRules snapRules = new FlagRules(snap);
        snapRules.addRule(snap, true, axes, false, tmesh, false, mesh, true);
        snapRules.addRule(snap, true, mesh, false, tmesh, false, axes, true);
        FlagRules meshRules = new FlagRules(mesh);
        meshRules.addRule(mesh, false, axes, false, tmesh, false, snap, false);
        meshRules.addRule(mesh, true, tmesh, true, tmesh, false);
        FlagRules triangleRules = new FlagRules(tmesh);
        triangleRules.addRule(mesh, true, tmesh, true, mesh, false);
    }

    @Test
    public void snappingShowsTheMeshAndHidingAllGridsStopsIt() {
        snap.setValue(true);
        assertTrue(mesh.getValue());
        assertFalse(axes.getValue());
        mesh.setValue(false);
        assertFalse(snap.getValue());
    }

    @Test
    public void theTwoMeshesExcludeEachOther() {
        mesh.setValue(true);
        tmesh.setValue(true);
        assertFalse(mesh.getValue());
        mesh.setValue(true);
        assertFalse(tmesh.getValue());
    }

    @Test
    public void drawModeTellsItsObservers() {
        DrawMode mode = new DrawMode();
        final int[] seen = {-1};
        mode.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                seen[0] = ((DrawMode) o).value;
            }
        });
        // A new DrawMode starts at 0, and the observer reads value while being notified, so it
        // sees 1 after setValue(1).
        assertEquals(0, mode.value);
        mode.setValue(1);
        assertEquals(1, seen[0]);
    }
}
