/*
 * Lets the user drag from one point to another to label their distance. A press on a single point
 * records it as the start point. In a Euclidean port the press also attaches a line preview that
 * starts at that point, and mouseClicked moves the preview's end. A release on a single point
 * calls createDistanceLabel and then always clears both points and detaches the preview. The label
 * is a text element attached to a midpoint of point size 0 and refers to both points and to a
 * distance element.
 */
package de.telnetec.modes;

import app.construction.Algorithm;
import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.DragTool2;
import app.construction.ElementSet;
import app.construction.LinePreview;
import app.construction.Point2;
import app.construction.PointBuilder;
import app.construction.ViewPort;

import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;

public final class DefineMeasure extends AbstractMode {
  private Dist distanceHelper;
  /**
   * Set only when the press happened in a EuclideanPort; createDistanceLabel returns early while
   * it is null, so presses in other ports produce no label.
   */
  private ViewPort activePort = null;

  private PointBuilder selectionBuffer;

  private Point2 firstPoint;
  private Point2 secondPoint;

  public LinePreview drawStyle = LinePreview.create();

  public void clearHandler() {
    super.clearHandler();
    document.selection.reset();
    selectionBuffer = document.pointBuilder;
  }

  public void onEnter() {
    super.onEnter();
    firstPoint = null;
    secondPoint = null;

    if (activePort != null) {
      activePort.removeLayer(drawStyle);
    }
  }

  public void mousePressed(MouseEvent e, Vec v, ViewPort f) {
    f.dragObject(selectionBuffer, e.getX(), e.getY());

    if (selectionBuffer.countSlot0() == 1 && firstPoint == null) {
      firstPoint = selectionBuffer.getSlot0(0);
      document.selection.setSelection(selectionBuffer,true);

      if (f instanceof EuclideanPort) {
        activePort = f;
        drawStyle.setConstruction(document.selection.getConstruction());
        activePort.addLayer(drawStyle);
        // Start and end are given the same coordinates, so the preview begins as a zero-length
        // line until mouseClicked moves its end.
        drawStyle.setStart(firstPoint.coordinates, activePort.persistence);
        drawStyle.setEnd(firstPoint.coordinates, activePort.persistence);
      }

      Document.notifier.fire(document);
    }
  }

  public void mouseReleased(MouseEvent e, Vec v, ViewPort f) {
    f.dragObject(selectionBuffer, e.getX(), e.getY());
    document.selection.setSelection(selectionBuffer, true);

    if (selectionBuffer.countSlot0() == 1) {
      secondPoint = selectionBuffer.getSlot0(0);
      // Runs before the fields are cleared below, because it reads firstPoint, secondPoint and
      // activePort.
      createDistanceLabel();
    }

    firstPoint = null;
    secondPoint = null;

    if (activePort != null) {
      activePort.removeLayer(drawStyle);
      activePort = null;
    }

    Document.notifier.fire(document);
  }

  public void mouseClicked(MouseEvent e, Vec v, ViewPort f) {
    f.dragObject(selectionBuffer, e.getX(), e.getY());

    // Clears the selection mark of the end candidate from the previous call, but not when that
    // candidate is the start point, which must stay selected.
    if (secondPoint != null) {
      if (secondPoint != firstPoint)
        document.selection.setSelected(secondPoint,false);
    }

    if (firstPoint != null) {
      if (selectionBuffer.countSlot0() == 1) {
        secondPoint = selectionBuffer.getSlot0(0);

        // When the cursor is over the start point there is no real end point, so the preview
        // follows the cursor position v instead.
        if (secondPoint != firstPoint)
          drawStyle.setEnd(secondPoint.coordinates, f.persistence);
        else
          drawStyle.setEnd(v, f.persistence);
      }
      else {
        drawStyle.setEnd(v, f.persistence);
      }

      Document.notifier.fire(document);
    }
  }

  private void createDistanceLabel() {
    if (activePort == null || secondPoint == null || firstPoint == null) {
      return;
    }

    // The store is taken before the reset, so it still holds the selected points for the midpoint
    // and distance definitions.
    ElementSet store = document.selection.getStore();
    document.selection.reset();

    // Same start and end: the selection is already cleared, and nothing is built.
    if (firstPoint == secondPoint) {
      return;
    }

    activePort.removeLayer(drawStyle);

    // must be a point
    Algorithm mp = new EuclideanMid();
    ((EuclideanMid)mp).applyDefinition(store);
    PGElement[] mp_result = mp.createElements();
    mp.recompute();
    mp.initialize();
    mp.finish();

    Point2 label_point = (Point2) document.findElement(mp_result[0]);

    // Point size 0 hides the midpoint, which serves only as the anchor for the text.
    if (mp_result[0].getAppearance() != null) {
      mp_result[0].getAppearance().setPointSize(0);
    }

    // Offset passed to attachElement is the anchor's point size plus 3, for example 3 when that
    // size is 0.
    int offset = label_point.getAppearance().pointSize + 3;

    // determine distance
    distanceHelper = new Dist();
    distanceHelper.setConstruction(document.selection.getConstruction());
    distanceHelper.applyDefinition(store);

    PGElement[] dist_result = distanceHelper.createOutput();
    distanceHelper.compute();
    distanceHelper.initialize();
    distanceHelper.finish();

    PGElement label = document.findElement(dist_result[0]);

    Text text_label = new Text();
    PGElement[] texts = text_label.createElements();
    text_label.getAppearance().setDocument(document);
    // Joins both point names and the distance element's name, each after a markup prefix of the
    // text format.
    text_label.setText("|@$" + firstPoint.name + "@$" + secondPoint.name + "|= @#" + label.name);

    DragTool2.attachElement(text_label.getAppearance(), label_point, offset);

    text_label.recompute();
    document.findElement(texts[0]);

    document.history.commit();
  }
}
