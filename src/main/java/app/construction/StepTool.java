package app.construction;

/**
 * Gesture that takes one step of the document's graph algorithm. It recognises a stroke that
 * breaks up into one of the given numbers of straight lines (a zigzag).
 */
public class StepTool extends StrokeAnalyzer {

    private static final NamedListener[] requiredTypes = { new SelectTool() };

    private int[] lineCounts;

    public StepTool(int[] lineCounts) {
        this.lineCounts = lineCounts;
    }

    public NamedListener[] getTools() {
        return requiredTypes;
    }

    /**
     * 100 when the last stroke has one of the line counts and its lines are straight enough
     * (maximum distance at most 0.3), 0 otherwise.
     */
    public int getScore() {
        Segments segments = SelectTool.segmentsOf(analyzer.lastStroke());
        if (segments.getMaxDistance() > 0.3)
            return 0;
        for (int i = 0; i < lineCounts.length; i++) {
            if (segments.lineCount() == lineCounts[i])
                return 100;
        }
        return 0;
    }

    public void activate(Document doc, ViewPort view) {
        doc.getElementStyle().advance();
    }
}
