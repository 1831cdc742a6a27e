package app.construction;

public class StrokePoint
{
    private static final Logger log = Logger.getLogger("de.telnetec.strokes.StrokePt");
    private int posX, posY;
    private long timestamp;

    /**
     * Fixed pool of 100 entries. poolTop is the index of the last pooled object. All access
     * synchronizes on pool.
     */
    private static StrokePoint[] pool;
    private static int poolTop;
    private static int retrievalCount = 0;
    private static Thread refillThread;

    /**
     * pool implementation.
     * each time a new StrokePoint-object is needed and not in the pool:
     * - spawn a cache-refill thread if none is running
     * - create a new object normally
     * this thread fills the cache with 100 new
     * objects with a time-gap of 30ms between insertions of new objects.
     *
     * this results in the following contract for static methods:
     * - obtain a new pool-object and set posX,posY,timestamp to the given values
     * - recycle() an unused object
     */
    static
    {
        pool = new StrokePoint[100];
        poolTop = 100 - 1;
        for (int i = 0; i < 100; i++)
        {
            pool[i] = new StrokePoint();
        }
    }

    /**
     * Returns a pooled point, or a new one when the pool runs low, and then starts one refill
     * thread if none is running. Position and time are always overwritten.
     */
    public static StrokePoint obtain(int x, int y, long time)
    {
        // count entries and report every 50th retrieval, how full the cache is.
        if(log.isDebugEnabled())
        {
            // retrievalCount only advances while debug logging is enabled.
            retrievalCount++;
            if(retrievalCount % 50 == 0)
                log.debug("" + retrievalCount + " retrievals. cache level: " + (poolTop + 1) + " of " + 100);
        }

        StrokePoint pt = null;
        synchronized(pool)
        {
            // if there is an object from the pool available: use that
            if(poolTop > 0)
            {
                pt = pool[poolTop--];
            }
            // otherwise create a new one
            else
            {
                // and start cache-refill
                if(refillThread == null)
                {
                    refillThread = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            long timeMs = 0;
                            if(StrokePoint.getLogger().isDebugEnabled()) timeMs = System.currentTimeMillis();
                            // 100 insertions 30 ms apart take at least three seconds. recycle
                            // drops objects once the pool is full.
                            for (int i = 0; i < 100; i++)
                            {
                                try {Thread.sleep(30);}
                                catch (InterruptedException ex) {/* swallow */}
                                StrokePoint.recycle(new StrokePoint());
                            }
                            if(StrokePoint.getLogger().isDebugEnabled())
                            {
                                timeMs = System.currentTimeMillis() - timeMs;
                                StrokePoint.getLogger().debug("inserted " + 100 + " new objects in " + timeMs + "ms.");
                            }
                            // Clearing the field lets the next shortage start a new refill thread.
                            StrokePoint.setRefillThread(null);
                        }
                    });
                    refillThread.setPriority(Thread.MIN_PRIORITY);
                    refillThread.start();
                }
                pt = new StrokePoint();
                log.debug("StrokePt-cache empty.");
            }
        }
        pt.posX = x;
        pt.posY = y;
        pt.timestamp = time;
        return pt;
    }

    /**
     * Objects beyond capacity are dropped and left to the garbage collector. Callers must not use
     * pt after recycling it.
     */
    public static void recycle(StrokePoint pt)
    {
        synchronized(pool)
        {
            // if cache not full
            if(poolTop < 100 - 1)
            {
                // insert given object
                pool[++poolTop] = pt;
            }
        }
    }

    /**
     * Private, so points come only from obtain or the pool.
     */
    private StrokePoint()
    {

    }

    public int getPosX()
    { return posX; }

    public int getPosY()
    { return posY; }

    public long getTimestamp()
    { return timestamp; }

    /**
     * squared Euclidian distance to pt.
     * @param x int x-coord.
     * @param y int y-coord.
     * @return squared Euclidian distance
     */
    public int squaredDistance(int x, int y)
    { return (this.posX - x) * (this.posX - x) + (this.posY - y) * (this.posY - y); }

    /**
     * Returns the squared distance, the same value as squaredDistance.
     */
    public double distanceTo(StrokePoint pt)
    { return squaredDistance(pt.posX, pt.posY); }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append(posX);
        sb.append(",");
        sb.append(posY);
        sb.append(") @ ");
        sb.append(timestamp);
        return sb.toString();
    }


    /**
     * convert to DoublePoint.
     * @return DoublePoint
     */
    public DoublePoint toVector()
    {
        return new DoublePoint(posX, posY);
    }

    public static Logger getLogger()
    { return log; }

    /**
     * Returns the value just set.
     */
    public static Thread setRefillThread(Thread t)
    {
        refillThread = t;
        return refillThread;
    }
}
