/*
 * Finishes a point sequence the way DefineSequence does, then turns the first output into a filled
 * region with physics. The output elements are added to the document and selected. A PhysicsRegion
 * bounded by that polygon gets the view's masses and is inserted into the view. A fresh sequence
 * instance is then prepared before the history commit.
 */
package de.telnetec.modes;

import app.construction.Document;
import app.construction.Polygon2;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

public final class DefinePhysicsPolygon extends DefineSequence {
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

    document.selection.selectAll(vel);

    els[0].getAppearance().setColorFill(els[0].getAppearance().getColorIndex());
    els[0].getAppearance().setAlpha(els[0].getAppearance().getAlpha());
    els[0].getAppearance().setFillVisibility(1);

    PhysicsRegion pr = new PhysicsRegion();
    pr.setDocument(document);
    els[0].addBehavior(pr);
    // The cast requires the sequence's first output to be a Polygon2.
    pr.setBoundary((Polygon2)els[0]);
    pr.masses=document.view.masses;
    document.view.insertElement(pr,2);

    try {
      // A new instance made from the stored class, so the next sequence starts without the
      // finished one's definition.
      sequence = (DefinableSequence)sequenceClass.newInstance();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    sequence.setConstruction(document.selection.getConstruction());

    document.history.commit();
    Document.notifier.fire(document);
  }
}
