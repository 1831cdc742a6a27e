/*
 * Holds a document together with two arrays of ControlFunction, elements and labels, and hands
 * them out through getters; toString builds its text from the labels alone, so elements never
 * affect it.
 */
package app.construction;

public class AlgorithmSelector
{
    public ControlFunction[] elements;
    private ControlFunction[] labels;
    public Document construction;

    /**
     * The arrays are stored as given, not copied, so later changes to the caller's arrays show
     * through the getters and toString.
     */
    public AlgorithmSelector(Document construction, ControlFunction[] elements, ControlFunction[] labels)
    {
        this.construction = construction;
        this.elements = elements;
        this.labels = labels;
    }

    public Document getConstruction() {
        return this.construction;
    }

    public ControlFunction[] getElements() {
        return this.elements;
    }

    public ControlFunction[] getLabels() {
        return this.labels;
    }

    /**
     * Joins label signatures with ";" and leaves an empty slot for a null label, so [a, null, b]
     * gives "sigA;;sigB".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // labels must not be null here, or reading its length throws; an empty array gives "".
        for (int i = 0; i < this.labels.length; i++) {
            if (i > 0) buf.append(";");
            ControlFunction l = this.labels[i];
            if (l != null) buf.append(l.getSignature());
        }
        return buf.toString();
    }
}
