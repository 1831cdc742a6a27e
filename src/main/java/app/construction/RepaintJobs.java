package app.construction;

/**
 * The pooled job that repaints all ports of a document (see JobScheduler.fire). Instances are
 * reused, so document and source are overwritten on every obtain.
 */
public class RepaintJobs extends Job {

    private int threshold = 10;
    private static NodePool pool = new NodePool(new ElementFactory() {
        public Job create() {
            return new RepaintJobs();
        }
    });

    private Document document;
    private JobScheduler source;

    private RepaintJobs() {
    }

    public static Job obtain(Document document, JobScheduler source) {
        RepaintJobs job = (RepaintJobs) pool.acquire();
        job.document = document;
        job.source = source;
        return job;
    }

    /**
     * Repaints only while fewer than 10 jobs are queued, like the port repaint job; the ports are
     * repainted anyway once the queue is short again.
     */
    public void run() {
        if (source.getJobCount() < threshold && document.ports != null) {
            document.ports.updateViews();
        }
    }

    /**
     * After release the instance may be handed out again by obtain, so callers must drop their
     * reference.
     */
    public void release() {
        document = null;
        pool.release(this);
    }
}
