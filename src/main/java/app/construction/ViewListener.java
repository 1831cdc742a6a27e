package app.construction;

/**
 * Receives the update events of a kernel (see Kernel.addViewListener and Kernel.fireEvent), for
 * example when the prover found a new incidence of an inserted element.
 */
public interface ViewListener {

    public void handleEvent(UpdateEvent event);
}
