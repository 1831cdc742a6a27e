/*
 * Mouse callbacks a tool gets in a viewport: press with the document, release, drag and a hit
 * test, each given the mouse position as a vector.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public interface MouseHandler {
    public void press(MouseEvent e, Vec mouseVec, ViewPort view, Document doc);
    public void release(MouseEvent e, Vec mouseVec, ViewPort view);
    public void drag(MouseEvent e, Vec mouseVec, ViewPort view);
    public boolean hits(MouseEvent e, Vec mouseVec, ViewPort view);
}
