package app.construction;

import java.util.EventObject;

/**
 * Fired by a kernel for a step the prover found while an element was inserted (an incidence or a
 * coincidence of the new element with an existing one). The source is the kernel.
 */
public class UpdateEvent extends EventObject {

    private ExtendedAlgorithm algorithm;

    public UpdateEvent(Kernel kernel, ExtendedAlgorithm algorithm) {
        super(kernel);
        this.algorithm = algorithm;
    }

    /** The step that was found. */
    public ExtendedAlgorithm getAlgorithm() {
        return algorithm;
    }

    public String toString() {
        return "UpdateEvent[" + algorithm + "]";
    }
}
