package app.construction;

import java.util.Hashtable;

/**
 * Collects the pen strokes drawn in a port (through PointerTool) and recognises them: when a
 * stroke ends, each gesture of the pen set-up that is on scores it, and the best one above 0 is
 * performed. The ink is drawn by the set-up's renderers, which are layers of the port.
 */
public class PointerHost {

    private static final Logger log = Logger.getLogger("de.telnetec.strokes.PointerHost");

    private Document doc;
    private AlgorithmBase pen;
    private ViewPort view;
    private StrokeSequence strokes;

    /**
     * The pen works in doc; setAlg(doc) is called on it.
     */
    public PointerHost(Document doc, AlgorithmBase pen) {
        this.doc = doc;
        this.pen = pen;
        pen.setAlg(doc);
        Analyzer[] gestures = pen.getAlgorithms();
        for (int i = 0; i < gestures.length; i++)
            gestures[i].onActivate(doc);
    }

    /**
     * The strokes of the current port; null until a port is set.
     */
    public StrokeSequence getStrokes() {
        return strokes;
    }

    /**
     * Strokes are drawn in v from now on. A new port gets a sequence of its own, with the
     * trackers the gestures need listening to it and the renderers drawing it.
     */
    public void setView(ViewPort v) {
        if (v == view && strokes != null)
            return;
        ValueConsumer[] renderers = pen.getSubAlgorithms();
        boolean[] on = pen.getFlags();
        if (view != null) {
            for (int i = 0; i < renderers.length; i++)
                view.removeLayer(renderers[i]);
        }
        view = v;
        strokes = new StrokeSequence(v);

        // each tracker listens once, however many gestures need it
        Hashtable trackers = new Hashtable();
        Analyzer[] gestures = pen.getAlgorithms();
        for (int i = 0; i < gestures.length; i++) {
            NamedListener[] needed = gestures[i].getTools();
            for (int j = 0; j < needed.length; j++) {
                if (!trackers.containsKey(needed[j].getName())) {
                    trackers.put(needed[j].getName(), needed[j]);
                    strokes.addListener(needed[j]);
                }
            }
            gestures[i].setAnalyzer(strokes);
        }
        for (int i = 0; i < renderers.length; i++) {
            renderers[i].accept(strokes);
            if (i < on.length && on[i])
                v.addLayer(renderers[i]);
        }
    }

    /**
     * A drag has carried the stroke on (PointerTool calls this after every drag point): the
     * gestures score the stroke so far, so those that give up on a stroke (ClickDetector) see
     * every stage of it, and the ink is redrawn. Nothing is performed before the pen is lifted.
     */
    public void endStroke() {
        score(false);
    }

    /**
     * The pen is lifted, the stroke is complete: the gesture with the highest score performs it,
     * then the strokes are cleared for the next gesture.
     */
    public void finishStroke() {
        score(true);
    }

    private void score(boolean perform) {
        if (strokes == null || strokes.getStrokeCount() == 0)
            return;
        Analyzer[] gestures = pen.getAlgorithms();
        boolean[] on = pen.getVisibleFlags();
        Analyzer best = null;
        int bestScore = 0;
        for (int i = 0; i < gestures.length; i++) {
            if (i < on.length && !on[i])
                continue;
            int score = gestures[i].getScore();
            if (score > bestScore) {
                bestScore = score;
                best = gestures[i];
            }
        }
        if (!perform) {
            refresh();
            return;
        }
        if (best != null) {
            if (log.isDebugEnabled())
                log.debug("recognised " + best.getName() + " (" + bestScore + ")");
            best.activate(doc, view);
        }
        strokes.clear();
        for (int i = 0; i < gestures.length; i++)
            gestures[i].setAnalyzer(strokes);
        refresh();
    }

    /** Redraws the port, so the ink shows. */
    public void refresh() {
        if (view != null)
            view.repaint();
    }
}
