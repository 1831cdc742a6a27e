package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * The kernel's pending jobs: the steps collected as candidates for an element and the extended
 * algorithms (constraints) waiting to be checked. Both stay in the kernel's lists (candidates,
 * pendingTasks); this is the handle the script reader flushes them through.
 */
public class JobQueue {

    private final Kernel kernel;

    public JobQueue(Kernel kernel) {
        this.kernel = kernel;
    }

    /** Drops the pending jobs and collects them anew for the element; null only flushes them. */
    public void reset(PGElement element) {
        kernel.collectDependents(element);
    }
}
