/*
 * Collects points by release into an ordered set and turns them into the output of a
 * DefinableSequence. The first release on a point starts the set and adds this mode as a layer on
 * that port. Later releases in the same port either append a point, remove the last point when it
 * is picked again, or call finishSequence when the first point is picked. previewPolygon mirrors
 * the points in screen coordinates plus one trailing vertex that follows the mouse, and it is
 * drawn as a filled outline in the background.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.Document;
import app.construction.ElementSet;
import app.construction.Layer;
import app.construction.Point2;
import app.construction.PointBuilder;
import app.construction.ViewPort;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineSequence extends AbstractMode implements Layer {
  public DefinableSequence sequence;
  /**
   * Class of the object passed to setArgument; finishSequence creates fresh instances from it, so
   * it needs a public no-argument constructor.
   */
  public Class sequenceClass;

  public PointBuilder selectionBuffer;

  public ViewPort activePort = null;

  public Polygon previewPolygon;
  public ElementSet sequencePoints;

  private Point mousePoint = new Point();
  private Point2 lastPoint;

  public void clearHandler() {
    super.clearHandler();

    if (activePort != null) {
      activePort.removeLayer(this);
    }

    previewPolygon = null;
    selectionBuffer = document.pointBuilder;
    document.selection.reset();

    Document.notifier.fire(document);
  }

  public void onEnter() {
    if (activePort != null) {
      activePort.removeLayer(this);
    }

    previewPolygon = null;
  }

  /**
   * Shared by all instances and filled on the first getArgumentClass call.
   */
  public static Class cachedSequenceClass;

  public Class getArgumentClass() {
    return cachedSequenceClass == null ?
        (cachedSequenceClass = loadClass("de.telnetec.algorithms.DefinableSequence"))
        : cachedSequenceClass;
  }

  public void setArgument(Object arg) {
    // The argument must be a DefinableSequence; anything else fails this cast.
    sequence = (DefinableSequence) arg;
    sequenceClass = arg.getClass();
  }

  public void setHost(Document d) {
    super.setHost(d);
    if (sequence != null) {
      sequence.setConstruction(document.selection.getConstruction());
    }
  }

  public void mouseReleased(MouseEvent e, Vec v, ViewPort f) {
    f.dragObject(selectionBuffer, e.getX(), e.getY());

    if (selectionBuffer.countSlot0() == 1 && previewPolygon == null) {
      sequencePoints = new ElementSet();
      previewPolygon = new Polygon();
      activePort = f;
      activePort.addLayer(this);

      lastPoint = selectionBuffer.getSlot0(0);
      activePort.persistence.updatePoint(lastPoint.coordinates,
                                     mousePoint);
      sequencePoints.add(lastPoint);
      previewPolygon.addPoint(mousePoint.x, mousePoint.y);
      // Added twice: one vertex for the point and one trailing vertex that mouseDragged replaces
      // with the mouse position.
      previewPolygon.addPoint(mousePoint.x, mousePoint.y);
    } else if (f == activePort && selectionBuffer.countSlot0() == 1 && previewPolygon != null) {
      lastPoint = selectionBuffer.getSlot0(0);
      // These are identity checks. With one point, the last point is also the first, so this
      // branch wins: a single point can only be removed, and closing needs at least two points.
      if (lastPoint == sequencePoints.last()) {
        sequencePoints.remove(lastPoint);
        // Drops the trailing vertex; the removed point's own vertex becomes the new trailing one.
        previewPolygon.npoints--;
        document.selection.setSelected(lastPoint,false);
        if (sequencePoints.size() == 0) {
          previewPolygon = null;
        }
      } else if (lastPoint == sequencePoints.getAt(0)) {
        finishSequence();
      } else {
        sequencePoints.add(lastPoint);
        activePort.persistence.updatePoint(lastPoint.coordinates,
                                       mousePoint);
        // Replaces the trailing vertex with the new point and adds a fresh trailing one, so the
        // polygon keeps exactly one vertex more than the point set.
        previewPolygon.npoints--;
        previewPolygon.addPoint(mousePoint.x, mousePoint.y);
        previewPolygon.addPoint(mousePoint.x, mousePoint.y);

        Document.notifier.fire(document);
      }
    }

    Document.notifier.fire(document);
  }

  public void mouseDragged(MouseEvent e, Vec v, ViewPort f) {
    if (f == activePort && previewPolygon != null) {
      // Swaps the trailing vertex for the mouse position in screen coordinates.
      previewPolygon.npoints--;
      previewPolygon.addPoint(e.getX(), e.getY());
      Document.notifier.fire(document);
    }
  }

  public void finishSequence() {
    previewPolygon = null;
    activePort.removeLayer(this);

    sequence.applyDefinition(sequencePoints);
    sequence.createOutput();
    sequence.compute();
    sequence.initialize();
    sequence.finish();

    PGElement[] els = sequence.getOutput();
    Vector vel = new Vector();

    for (int i=0; i<els.length; i++) {
      document.findElement(els[i]);
      vel.add(els[i]);
    }

    document.selection.selectAll(vel);

    try {
      sequence = (DefinableSequence)sequenceClass.newInstance();
    }
    catch (Exception e1) {
      e1.printStackTrace();
    }

    sequence.setConstruction(document.selection.getConstruction());

    document.history.commit();
    Document.notifier.fire(document);
  }


  public void draw(Graphics2D g, ViewPort f) {
  }

  public void drawBackground(Graphics2D g, ViewPort f) {
    if (previewPolygon != null) {
      g.setColor(f.viewSet.blendBlackToBackground(0.3));
      g.fillPolygon(previewPolygon.xpoints, previewPolygon.ypoints,
                           previewPolygon.npoints);
      g.setColor(f.viewSet.getBlackColor());
      g.drawPolyline(previewPolygon.xpoints, previewPolygon.ypoints,
                            previewPolygon.npoints);
    }
  }

  public String getModeName() {
    // Needs setArgument to have run first, since it reads sequenceClass.
    return getClass().getName() + "(" + sequenceClass.getName() + ")";
  }

  /**
   * ClassNotFoundException is turned into NoClassDefFoundError, an unchecked error, so callers
   * need no try block.
   */
  public static Class loadClass(String ident) {
    try {
      return Class.forName(ident);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
