package app.construction;

/**
 * The stroke type "select" that the gesture items (InfoMenuItem, MenuTool, SegmentTool) require,
 * and the distiller they read a stroke with: segmentsOf cuts the stroke into straight lines.
 */
public class SelectTool implements NamedListener {

    /**
     * A piece whose points stray further from its chord than this fraction of the chord length
     * is cut at the point that strays most.
     */
    public static final double SPLIT = 0.2;

    /** A stroke whose extent stays within this many pixels is taken as a point, not a line. */
    public static final int POINT_SIZE = 4;

    public String getName() {
        return "select";
    }

    /** The lines are cut on demand (segmentsOf), so the stroke events need no work. */
    public void visit(StrokeSequence strokes) {
    }

    public void visit(Hit stroke) {
    }

    public void visit(StrokePoint point) {
    }

    /**
     * Cuts the stroke into straight lines, each cut where the stroke bends most. For each line it
     * records its first and last point index, the largest distance of its points from the chord
     * relative to the chord length, and the chord direction (x and y of the unit vector, screen y
     * downwards). A stroke that hardly moves gives one point box and no lines.
     */
    public static Segments segmentsOf(Hit stroke) {
        Segments segments = new Segments();
        int n = stroke.size();
        if (n == 0) {
            return segments;
        }
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            DoublePoint p = stroke.item(i);
            minX = Math.min(minX, (int) p.getX());
            maxX = Math.max(maxX, (int) p.getX());
            minY = Math.min(minY, (int) p.getY());
            maxY = Math.max(maxY, (int) p.getY());
        }
        if (n == 1 || (maxX - minX <= POINT_SIZE && maxY - minY <= POINT_SIZE)) {
            segments.addBox(minX, maxX, minY, maxY);
            segments.endPoint();
            return segments;
        }
        split(stroke, 0, n - 1, segments);
        return segments;
    }

    /**
     * Adds the lines between the point indices from and to, in stroke order.
     */
    private static void split(Hit stroke, int from, int to, Segments segments) {
        DoublePoint a = stroke.item(from);
        DoublePoint b = stroke.item(to);
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double length = Math.sqrt(dx * dx + dy * dy);
        double worst = 0;
        int worstIndex = -1;
        for (int i = from + 1; i < to; i++) {
            DoublePoint p = stroke.item(i);
            double d;
            if (length == 0) {
                d = Math.sqrt((p.getX() - a.getX()) * (p.getX() - a.getX())
                        + (p.getY() - a.getY()) * (p.getY() - a.getY()));
            } else {
                d = Math.abs(dx * (p.getY() - a.getY()) - dy * (p.getX() - a.getX())) / length;
            }
            if (d > worst) {
                worst = d;
                worstIndex = i;
            }
        }
        // A closed or very short chord counts as fully bent, so it is cut if it can be.
        double relative = length == 0 ? Double.MAX_VALUE : worst / length;
        if (worstIndex >= 0 && relative > SPLIT) {
            split(stroke, from, worstIndex, segments);
            split(stroke, worstIndex, to, segments);
            return;
        }
        if (length == 0) {
            return;
        }
        segments.addSegment(from, to, relative, dx / length, dy / length, 1);
        segments.endLine();
    }
}
