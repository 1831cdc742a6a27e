package app.construction;

/**
 * Tracks the length-weighted center of a stroke and computes the
 * min/max/mean distances of the hit's items to this point. The result is
 * stored in a {@link CenterTracker.Stats} object and can be retrieved with
 * {@link #statsOf(Hit)}.
 */
public class CenterTracker extends StrokeAnalyzer {

    /** Computed distance statistics for a hit object. */
    public static class Stats {
        /** X coordinate of the tracked center. */
        public int x;
        /** Y coordinate of the tracked center. */
        public int y;
        /** Minimum recorded distance. */
        public double min;
        /** Maximum recorded distance. */
        public double max;
        /** Arithmetic mean of distances. */
        public double mean;
    }

    /** Key under which the statistics are stored in the hit. */
    @Override
    public String getName() {
        return "Center";
    }

    private Stats stats;
    private Hit view;
    private StrokePoint last;
    private int xwmiddle;
    private int ywmiddle;
        
    @Override
    public void visit(final Hit view) {
        // Resetting the sums and the last point lets one tracker attach to a new hit without
        // carrying over the previous stroke.
        this.view = view;

        stats = new Stats();
        // Same key as getName and statsOf; all three must change together.
        view.put("Center", stats);

        xwmiddle = 0;
        ywmiddle = 0;
        middlesum = 0;
        last = null;
    }

    private double middlesum = 0.0;

    /** Add the segment from the last point to {@code p}, weighted by its length. */
    private void accumulate(final StrokePoint p) {
        if (last != null) {
            // Repeated points are skipped, so no zero-length segment is added and last keeps the
            // earlier point.
            if (p.getPosX() == last.getPosX() && p.getPosY() == last.getPosY()) {
                return;
            }

            final double len = Math.sqrt(p.distanceTo(last));

            // Adds len times twice the segment midpoint; dividing by middlesum, which grows by
            // 2*len, gives the length-weighted mean of midpoints. For one segment from (0,0) to
            // (10,0), x is (len*10)/(2*len) = 5. Each increment is truncated to int.
            xwmiddle += (int) (len * (p.getPosX() + last.getPosX()));
            ywmiddle += (int) (len * (p.getPosY() + last.getPosY()));

            middlesum += 2*len;

            stats.x = (int)(xwmiddle / middlesum);
            stats.y = (int)(ywmiddle / middlesum);
            
            last = p;

        } else {
            last = p;

            // The first point alone defines the center, which also keeps the division above from
            // seeing a zero middlesum.
            stats.x = p.getPosX();
            stats.y = p.getPosY();
        }
    }

    /**
     * Update the stored statistics with the current stroke point. This
     * method accumulates weighted midpoints and then computes
     * min/max/mean distances relative to the updated center.
     *
     * @param p current stroke point
     */
    @Override
    public void visit(final StrokePoint p) {
        // The center is updated first, so the distances below are measured from the center that
        // already includes p.
        accumulate(p);

        // With no items the loop never runs, so min stays Double.MAX_VALUE and mean is 0/0, which
        // is NaN.
        double min = java.lang.Double.MAX_VALUE;
        double max = java.lang.Double.MIN_VALUE;
        double sum = 0.0;

        for (int i = 0; i < view.size(); i++) {
            // distance of each item to the center
            final double d = view.item(i).distance(stats.x, stats.y);

            if (d > max) {
                max = d;
            }
            if (d < min) {
                min = d;
            }
            sum += d;
        }

        stats.min = min;
        stats.max = max;
        stats.mean = sum / view.size();
    }

    /**
     * Retrieve the {@link Stats} stored in the given hit by this tracker.
     *
     * @param p hit in which the stats were stored
     * @return the {@link Stats} object
     */
    public static Stats statsOf(Hit p) {
        return (Stats)p.get("Center");
    }
}
