/*
 * Collects mouse positions into highlight polygons. A press starts a new polygon and attaches the
 * highlight layer to that port, and clicks and releases append screen points. Entering the mode
 * detaches the layer from the last port, and clearing empties the highlighter.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.HighlightLayer;
import app.construction.ViewPort;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class Highlight extends AbstractMode {
  private HighlightLayer highlighter = new HighlightLayer();
  private ViewPort activePort;

  public boolean supportsMultiSelect() {
    return true;
  }

  public void clearHandler() {
    highlighter.clear();
  }

  public void onEnter() {
    if (activePort != null) {
      activePort.removeLayer(highlighter);
    }
  }

  public void mousePressed(MouseEvent e, Vec v, ViewPort f) {
    highlighter.startPolygon();
    activePort = f;
    activePort.addLayer(highlighter);
    highlighter.addPoint(e.getX(), e.getY());
  }

  public void mouseClicked(MouseEvent e, Vec v, ViewPort f) {
    highlighter.addPoint(e.getX(), e.getY());
  }

  public void mouseReleased(MouseEvent e, Vec v, ViewPort f) {
    highlighter.addPoint(e.getX(), e.getY());
  }

  public void mouseMoved(MouseEvent e, Vec v, ViewPort f) {
  }
}
