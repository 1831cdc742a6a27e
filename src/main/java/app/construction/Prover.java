package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Random;
import java.util.Vector;

/**
 * Confirms the incidences and duplicates that the kernel collected as pending for a new element
 * (IncidenceConstraint, ComparisonElement) by random tests: the free points are moved to random
 * places a few times, the whole construction is recomputed each time, and each pending test
 * records whether its relation still holds. A relation that holds in every sample is taken as
 * proved; the others are dropped. The free points go back where they were.
 */
public class Prover {
    /** How many random positions are tried. */
    public static final int SAMPLES = 5;

    private final Kernel kernel;
    private final Random random = new Random(1);

    public Prover(Kernel kernel) {
        this.kernel = kernel;
    }

    /**
     * Tests the kernel's pending relations of element; keeps those that hold and returns whether
     * any is left.
     */
    public boolean check(PGElement element) {
        Vector pending = kernel.pendingObjects;
        if (pending.isEmpty()) {
            return false;
        }
        Vector objects = kernel.getObjects();
        Vector movables = new Vector();
        Vector saved = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            Algorithm a = (Algorithm) objects.elementAt(i);
            if (a instanceof MovablePoint && a.getOutput()[0] instanceof FlatElement) {
                movables.addElement(a);
                saved.addElement(new Vec(((FlatElement) a.getOutput()[0]).coordinates));
            }
        }
        for (int sample = 0; sample < SAMPLES; sample++) {
            for (int i = 0; i < movables.size(); i++) {
                Vec v = new Vec(random.nextDouble() * 10 - 5, random.nextDouble() * 10 - 5, 1);
                move((MovablePoint) movables.elementAt(i), v);
            }
            recomputeAll(objects, pending);
        }
        for (int i = 0; i < movables.size(); i++) {
            move((MovablePoint) movables.elementAt(i), (Vec) saved.elementAt(i));
        }
        for (int i = 0; i < objects.size(); i++) {
            ((Algorithm) objects.elementAt(i)).recompute();
        }
        for (int i = pending.size() - 1; i >= 0; i--) {
            Algorithm test = (Algorithm) pending.elementAt(i);
            if (!((BooleanResult) test.getOutput()[0]).result.value) {
                pending.removeElementAt(i);
            }
        }
        return !pending.isEmpty();
    }

    /** Moves a free point the way the program places one. */
    private void move(MovablePoint m, Vec v) {
        m.setPosition(m.getOutput()[0], v);
        m.resetPosition();
        m.refresh();
    }

    private void recomputeAll(Vector objects, Vector pending) {
        for (int i = 0; i < objects.size(); i++) {
            ((Algorithm) objects.elementAt(i)).recompute();
        }
        for (int i = 0; i < pending.size(); i++) {
            ((Algorithm) pending.elementAt(i)).recompute();
        }
    }

    /** The geometry the kernel constructs in (getContext). */
    public AbstractGeometry getGeometry() {
        return kernel.getContext();
    }

    /**
     * The element was added: its pending relations are tested (check).
     */
    public void updateElement(PGElement element) {
        check(element);
    }
}
