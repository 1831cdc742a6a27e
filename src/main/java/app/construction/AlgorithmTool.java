package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Base of the algorithm tools a document runs on its construction (the graph algorithms). The
 * algorithm (runAlgorithm) runs on a worker thread of its own and stops at every step boundary
 * (updateUnlessInspecting) until the user asks for the next step (advance). refresh starts it
 * over from init. countValue counts the steps taken, so prepare can bring a tool read from a file
 * back to the step it was saved at.
 */
public abstract class AlgorithmTool {

    private static final Logger log = Logger.getLogger("de.telnetec.api.AlgorithmTool");

    /** The document the tool works on. */
    public Document kernel;

    /** Steps taken since the algorithm last started over. */
    public int countValue = 0;

    /** Whether vertices show their labels. */
    public boolean showVertexLabels = true;

    /** Whether the algorithm shows its extra animation, such as flashing the current vertex. */
    public boolean animate = false;

    /**
     * Elements the tool added to the construction only for display (arrows, texts). They are
     * removed when the algorithm starts over; an element taken over into the graph is removed
     * from this list first.
     */
    public Vector elementList = new Vector();

    /** The latest view of the graph built for the algorithm. */
    public GraphModel algorithmView;

    private final Object lock = new Object();

    /** The thread running the algorithm; null before the first step and after starting over. */
    private Thread worker;

    /** Set on the worker threads, the current one and those replaced since. */
    private final ThreadLocal onWorker = new ThreadLocal();

    /** Steps asked for that the worker has not taken yet. */
    private int pendingSteps = 0;

    /** Set when runAlgorithm has returned: further steps do nothing until refresh. */
    private boolean ended = false;

    /** Set while prepare takes the saved steps again; flashing is skipped meanwhile. */
    private boolean replaying = false;

    /**
     * Ends a worker that is no longer wanted; it is thrown at the worker's next step boundary.
     */
    private static class StopSignal extends Error {
        StopSignal() {
            super("algorithm stopped");
        }
    }

    /** Builds the algorithm's graph from the document. */
    public abstract void createGraph();

    /** The overlays of the algorithm (pseudo code, queues, stacks); they are made on first call. */
    public abstract Overlay2[] getExtraObjects();

    /** Puts the algorithm into its start state: colours, distances, overlays. */
    public abstract void init();

    /** The algorithm itself; it calls updateUnlessInspecting wherever a step ends. */
    public abstract void runAlgorithm();

    /** Binds the tool to the document d. */
    public void addToDocument(Document d) {
        this.kernel = d;
    }

    /**
     * Starts the algorithm over: a running worker is ended, the elements added for display are
     * removed, the graph is built again and init puts everything into the start state. The
     * worker itself starts with the first step.
     */
    public void refresh() {
        stopWorker();
        if (kernel == null)
            return;
        for (int i = 0; i < elementList.size(); i++) {
            PGElement e = (PGElement) elementList.elementAt(i);
            kernel.removeElement(e);
            kernel.refresh(e);
        }
        elementList.removeAllElements();
        countValue = 0;
        createGraph();
        getExtraObjects();
        init();
        repaint();
    }

    /**
     * Starts over and takes again the countValue steps taken before (as read from a file).
     */
    public void prepare() {
        int steps = countValue;
        refresh();
        if (steps <= 0)
            return;
        synchronized (lock) {
            replaying = true;
        }
        for (int i = 0; i < steps; i++)
            advance();
    }

    /**
     * Asks for one more step. The worker runs the algorithm up to its next step boundary; the
     * first step starts it. After the algorithm has ended nothing happens.
     */
    public void advance() {
        synchronized (lock) {
            if (ended)
                return;
            countValue++;
            pendingSteps++;
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    public void run() {
                        work();
                    }
                }, "algorithm " + getClass().getName());
                worker.setDaemon(true);
                worker.start();
            }
            lock.notifyAll();
        }
    }

    /** Ends the worker; the tool leaves its document. */
    public void detach() {
        stopWorker();
    }

    /**
     * A step boundary: the document is redrawn and, on a worker, the algorithm waits for the
     * next step (a replaced worker stops there). Called from elsewhere (for example while init
     * runs) it only redraws.
     */
    public void updateUnlessInspecting() {
        repaint();
        if (onWorker.get() != null)
            waitForStep();
    }

    /** True while prepare takes saved steps again, so no time is spent on flashing. */
    public boolean isReplaying() {
        synchronized (lock) {
            return replaying;
        }
    }

    private void work() {
        onWorker.set(Boolean.TRUE);
        try {
            waitForStep();
            runAlgorithm();
        } catch (StopSignal s) {
            return;
        } catch (RuntimeException e) {
            log.error("algorithm failed", e);
        }
        synchronized (lock) {
            if (worker == Thread.currentThread()) {
                ended = true;
                replaying = false;
                pendingSteps = 0;
            }
        }
        repaint();
    }

    /**
     * Waits until a step is asked for and takes it. A worker that was replaced throws
     * StopSignal instead.
     */
    private void waitForStep() {
        synchronized (lock) {
            while (pendingSteps == 0 && worker == Thread.currentThread()) {
                replaying = false;
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // only a replaced worker leaves the loop
                }
            }
            if (worker != Thread.currentThread())
                throw new StopSignal();
            pendingSteps--;
        }
    }

    /**
     * The old worker leaves at its next step boundary; it gets a short while to get there, so it
     * does not paint into the start state that follows.
     */
    private void stopWorker() {
        Thread old;
        synchronized (lock) {
            old = worker;
            worker = null;
            pendingSteps = 0;
            ended = false;
            replaying = false;
            lock.notifyAll();
        }
        if (old != null && old != Thread.currentThread()) {
            try {
                old.join(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    private void repaint() {
        if (kernel != null)
            Document.notifier.fire(kernel);
    }
}
