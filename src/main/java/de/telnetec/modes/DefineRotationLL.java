/*
 * Defines a rotation from two picked lines, with their meet as an extra input. A release on a line
 * records it and the clicked position, first as firstLine and then as secondLine; picking the same
 * line twice starts over. While dragging after the first pick, the line under the cursor becomes
 * the candidate second line, and an angle highlight computes the turning sign kept in
 * rotationSign. Once the rotation accepts the selection store, the meet is constructed, the
 * rotation elements are added and committed, and a fresh TrRotationLL replaces the used one.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.AngleHint;
import app.construction.Document;
import app.construction.ElementSet;
import app.construction.Localizer;
import app.construction.PointBuilder;
import app.construction.PointConstruction;
import app.construction.Point2;
import app.construction.ViewPort;

import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineRotationLL extends AbstractMode {
  public PointBuilder selectionBuffer;

  public TrRotationLL rotation;

  private PointConstruction firstLine;
  private PointConstruction secondLine;

  public AngleHint rotationHighlight = new AngleHint();

  private Vec firstPoint = new Vec();
  private Vec secondPoint = new Vec();

  /**
   * Set only by mouseDragged, so a definition made without a drag uses the sign of the previous
   * drag, or 0 at first.
   */
  private int rotationSign;

  public void clearHandler() {
    super.clearHandler();

    selectionBuffer = document.pointBuilder;
    document.selection.reset();
    firstLine = null;
    secondLine = null;

    rotation = new TrRotationLL();
    rotation.setParent(document.selection.getConstruction());
    // The status message key is the class name followed by the rotation's kind for the current
    // store.
    document.setStatus(Localizer.getMessage(getClassName() +
                                            rotation.getKind(document.selection.getStore())));
    Document.notifier.fire(document);

    rotationHighlight.setActive(true);
  }

  public void mouseReleased(MouseEvent e, Vec v, ViewPort f) {
    f.dragObject(selectionBuffer, e.getX(), e.getY());
    document.selection.setSelectionFrom(selectionBuffer);

    // keep at most one selected point
    while (selectionBuffer.countSlot0() > 1) {
      Point2 p = selectionBuffer.getSlot0(0);
      document.selection.setSelected(p,false);
      selectionBuffer.remove(p);
    }

    if (selectionBuffer.countSlot1() == 1) {
      if (firstLine == null) {
        firstLine = selectionBuffer.getSlot1(0);
        // The release position in world coordinates; firstPoint and secondPoint are the positions
        // on the two lines that computeOrientation compares.
        f.persistence.dragTo(e.getX(), e.getY(), firstPoint);
      } else {
        secondLine = selectionBuffer.getSlot1(0);
        f.persistence.dragTo(e.getX(), e.getY(), secondPoint);
        if (firstLine == secondLine) {
          firstLine = null;
          secondLine = null;
          f.removeLayer(rotationHighlight);
        }
      }
    }

    ElementSet store = document.selection.getStore();

    // When the store holds lines the rotation accepts, their meet is constructed and added to the
    // store before defineFrom reads it.
    if (selectionBuffer.countSlot1() == 1 && rotation.acceptsDefinition(store)) {
      // de-select all selected elements
      document.selection.reset();

      // construct meet(first_line,second_line)
      store.add(document.construct(new Meet(), new PGElement[] {store.getSlot1(0),
                                                    store.getSlot1(1)},false));

      rotation.direction = rotationSign;
      rotation.defineFrom(store);
      // insert rotation elements into document
      PGElement[] elements = rotation.createElements();
      rotation.recompute();
      rotation.createElements();
      rotation.finish();
      document.findElement(elements[0]);

      // recreate rotation
      rotation = new TrRotationLL();
      rotation.setParent(document.selection.getConstruction());
      firstLine = null;
      secondLine = null;
      f.removeLayer(rotationHighlight);

      document.history.commit();
      Document.notifier.fire(document);
    } else {
      Document.notifier.fire(document);
    }
    document.setStatus(Localizer.getMessage(getClassName() +
                                            rotation.getKind(store)));
  }

  public void mouseDragged(MouseEvent e, Vec v, ViewPort f) {
    f.dragObject(selectionBuffer, e.getX(), e.getY());

    if (firstLine != null) {
      // The first line is taken out of the buffer so that it cannot also count as the candidate
      // second line.
      selectionBuffer.remove(firstLine);
      // Moving off the candidate line drops it together with its highlight.
      if (selectionBuffer.countSlot1() != 1 && secondLine != null) {
        secondLine = null;
        f.removeLayer(rotationHighlight);
      }
      if (selectionBuffer.countSlot1() == 1) {
        secondLine = selectionBuffer.getSlot1(0);
      }

      if (firstLine != null && secondLine != null && firstLine != secondLine) {
        f.persistence.dragTo(e.getX(), e.getY(), secondPoint);

        rotationSign = rotationHighlight.computeOrientation(f, firstLine, secondLine, firstPoint, secondPoint);

        f.addLayer(rotationHighlight);
      }
    }
  }

  public void mouseClicked(MouseEvent e, Vec v, ViewPort f) {
  }

  public void applyLabel(Document d) {
  }
}
