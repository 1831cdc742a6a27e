/*
 * Mode for constructing a line by dragging, shaped like SingleAdd: a press creates a construction
 * through a DraggablePoint builder, moves it to a vector derived from the mouse coordinates and
 * shows its coordinates in a hint layer; clicks move it again. Release picks the final element
 * from the existing ones, adds it, leaves only it selected, commits history and removes the hint.
 * onLineCreated and onElementAdded are empty hooks.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.DoublePoint;
import app.construction.DraggablePoint;
import app.construction.PointConstruction;
import app.construction.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * class that constructs a line.
 */
public class SingleAddLine extends AbstractMode
{
  public PointConstruction newLine;

  private DraggablePoint builder;

  private SingleAddLineHint preview=new SingleAddLineHint();

  private DoublePoint tempPoint=new DoublePoint();

  public Complex scratchComplex=new Complex();
  public Vec scratchVec=new Vec();

  public SingleAddLine()
  {
    super();

    builder=new DraggablePoint();
  } //SingleAddLine

  // (0,0,1) x position x position, reusing scratchVec
  private Vec computeEnd(Vec position)
  {
    // Returns the shared scratchVec, so each call overwrites the last result; taking x as the
    // cross product left to right, position (1,2,1) gives (-2,1,0) and then (1,2,-5).
    scratchVec.assign(0.0,0.0,1.0).cross(position).cross(position);

    return scratchVec;
  } //computeEnd

  public void mousePressed(MouseEvent e,Vec coords,ViewPort view)
  {
    newLine=(PointConstruction)builder.createElements()[0];

    builder.setOwner(view);
    builder.copyFrom(document);
    // The result goes straight into moveTo, before another computeEnd call can reuse scratchVec.
    builder.moveTo(computeEnd(coords));
    
    document.findElement(newLine);
   
    document.refresh();

    view.persistence.applyDrag(newLine.coordinates,tempPoint);

    preview.setPosition(tempPoint.getX(),tempPoint.getY(),newLine.coordinates);

    view.addLayer(preview);

    onLineCreated(newLine);
  } //mousePressed

  public void onLineCreated(PointConstruction line)
  {

  } //onLineCreated

  public void mouseClicked(MouseEvent e,Vec coords,ViewPort view)
  {
    if (newLine!=null)
    {
      builder.moveTo(computeEnd(coords));

      document.refresh();

      view.persistence.applyDrag(newLine.coordinates,tempPoint);

      preview.setPosition(tempPoint.getX(),tempPoint.getY(),newLine.coordinates);
    }
  } //mouseClicked

  public void mouseReleased(MouseEvent e,Vec coords,ViewPort view)
  {
    PGElement added=null;

    mouseClicked(e,coords,view);

    document.refresh();

    // The final element comes from pick against the existing elements and replaces the one created
    // at press.
    newLine=(PointConstruction)builder.pick(document.construction.getElements());

    newLine.appearance=null;

    added=document.findElement(newLine);

    // Clearing first means only the added line ends up selected, or nothing when findElement
    // returns null.
    document.construction.flushSelection();

    if (added!=null)
    {
      onElementAdded(added);
      document.construction.selectElement(added,true);
    }
    
    document.history.commit();

    // preview layer
    view.removeLayer(preview);

  } //mouseReleased

  public void onElementAdded(PGElement element)
  {

  } //onElementAdded
} //class SingleAddLine
