package app.construction;

/**
 * Registered with a kernel (Kernel.registerWorker) to receive its update commands.
 */
public interface Worker {

    public void submit(UpdateCommand command);
}
