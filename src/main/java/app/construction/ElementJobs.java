/*
 * Pooled jobs: acquire takes a job from a shared static pool and binds a viewport and scheduler,
 * run repaints conditionally, and release hands the job back for reuse.
 */
package app.construction;

public class ElementJobs extends Job {
  
  private int threshold = 10;
  private static NodePool pool = new NodePool(new ElementFactory() {
                public Job create() {
                        return new ElementJobs();
                }
        
        });


        private ViewPort target;
  private JobScheduler source;
  private ElementJobs() {}
  public static Job acquire(ViewPort target, JobScheduler source) {
    ElementJobs job  = (ElementJobs) pool.acquire();
    job.target = target;
    job.source = source;
    return job;
  }
  public void run() {
    // Repaints only while the scheduler holds fewer than 10 jobs; at 10 or more, run does nothing.
    if (source.getJobCount() < threshold) {
      target.repaintNow();
    }
  }
  public void release() {
    pool.release(this);
  }

}
