package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A construction step: it computes its output elements from its input elements. Its life cycle
 * is setInputs, createElements, recompute, then updateOutputs and finish; when a free element
 * moves, the kernel calls recompute and updateOutputs again for every dependent step. onAttach
 * and onDetach bracket each step of a trace. AbstractAlgorithm holds the common behaviour.
 */
public interface Algorithm extends AttributeInfo {

    /** Directions along which the outputs of a step are ordered, tried in turn. */
    public static final Vec[] seedVectors = new Vec[] {
        new Vec(1, 0.31, 0.17), new Vec(0.29, 1, 0.13), new Vec(0.7, -0.6, 0.2)
    };

    public void setInputs(PGElement[] in);

    public PGElement[] getInputs();

    public PGElement[] getOutput();

    public PGElement[] createElements();

    public void recompute();

    public void updateOutputs();

    public void finish();

    public void onAttach();

    public void onDetach();

    public void refresh();

    public boolean assignElements(Vector elements);

    public String getName();

    public String joinInputNames(AttributeReader rd);

    public String toDescription(AttributeReader rd);

    public String describeElement(PGElement out, AbstractGeometry geom);

    public void writeScript(PrintWriter script, boolean reduce, CindyWriter cindy);

    public void setComplexData(String varName, Complex val);

    public void applyOutputs(ElementType type, EvalState state);

    public void unapplyOutputs(ElementType type, EvalState state);

    public int getMinArgs();

    public int getMaxArgs();

    public void collectElement(Vector v, PGElement e);

    public void setParent(AbstractGeometry geometry);

    public AbstractGeometry getParent();

    public void retain();

    public boolean isRetained();

    public boolean needsRefresh();

    public void onLabelsChanged(Kernel manager);

    public void markDirty();

    public void invalidateAll();

    public void rebuild();

    public boolean isVisited();

    public void setVisited(boolean visited);

    public void setQueued(boolean queued);

    public boolean isFixable();

    public void setFixed(boolean fixed);

    public void setBlocked(boolean blocked);

    public void clearBlocked();

    public boolean isSaveable();

    public boolean isValid();

    public int getRevision();


    // The steps below under other names, as the modes and the script reader call them.

    /** Creates the outputs if they do not exist yet, and returns them. */
    public PGElement[] getOutputs();

    /** The same as createElements. */
    public PGElement[] createOutput();

    /** The same as recompute. */
    public void compute();

    /** The same as recompute. */
    public void recalculate();

    /** The same as finish. */
    public void commit();

    /** The same as createElements. */
    public void initialize();

    /** The same as onAttach. */
    public void reset();

    /** The same as updateOutputs. */
    public void update();

    /** The same as markDirty. */
    public void markChanged();

    /** Gives back a reference taken with retain. */
    public void release();

    /** The elements the outputs depend on: the inputs. */
    public PGElement[] getDependencies();

    /** The geometry the step computes in (getParent). */
    public AbstractGeometry getModel();

    /** The same as setParent. */
    public void setContext(AbstractGeometry geometry);

    /** The same as setParent. */
    public void setConstruction(AbstractGeometry geometry);

    /** The same as setParent. */
    public void setSettings(AbstractGeometry geometry);

    /** Names the outputs from the labels, sorted along the direction (see assignLabelsWithPosition). */
    public void run(Vector labels, Vec direction, Hashtable labelMap, Kernel kernel);

    /** Names the outputs from the labels in output order (see assignLabels). */
    public void run(Vector labels, Hashtable labelMap, Kernel kernel);

    /** The input names as they stand in the definition of the step, for the popup title. */
    public String formatAt(SelectionSet selection);

    /** The same as setParent. */
    public void setElements(AbstractGeometry geometry);

    /** The basis the step computes in (its parent geometry's, see AbstractGeometry.getTransform), or null. */
    public ElementHandler getTransform();

    /** The same as setParent: the geometry the step is built in (see Kernel.getCurrentIndex). */
    public void setIndex(AbstractGeometry geometry);
}
