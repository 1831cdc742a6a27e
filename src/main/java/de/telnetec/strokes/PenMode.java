package de.telnetec.strokes;

import app.construction.AbstractMode;
import app.construction.PointerHost;
import app.construction.PointerTool;
import app.construction.ViewPort;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * The pen of a graph algorithm's toolbar: press, drags and release on the port are a pen stroke
 * (PointerTool), and when the pen is lifted the graph pen (ScribbleGraph) recognises it as one of
 * its gestures and performs it in the document.
 */
public class PenMode extends AbstractMode {

    private PointerTool pen;

    public void mousePressed(MouseEvent e, Vec v, ViewPort view) {
        if (pen == null)
            pen = new PointerTool(new PointerHost(document, new ScribbleGraph()));
        pen.press(e, v, view, document);
    }

    /** A drag reaches a mode as mouseClicked (see DraggedAction). */
    public void mouseClicked(MouseEvent e, Vec v, ViewPort view) {
        if (pen != null)
            pen.drag(e, v, view);
    }

    public void mouseReleased(MouseEvent e, Vec v, ViewPort view) {
        if (pen != null)
            pen.release(e, v, view);
    }
}
