/*
 * Mode for placing one point by dragging: a press creates a point through ElementBuilder, adds and
 * selects it, and shows its coordinates in a SingleAddHint layer; clicks move the point and the
 * hint; release finalises the element, selects it or clears the selection, commits history and
 * removes the hint. onCreated and onElementAdded are empty hooks for subclasses.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.DoublePoint;
import app.construction.Point2;
import app.construction.ElementBuilder;
import app.construction.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * class to add points in the user interface
 */
public class SingleAdd extends AbstractMode
{
  public Point2 newElement;

  private ElementBuilder builder;

  private SingleAddHint preview=new SingleAddHint();

  private DoublePoint tempPoint=new DoublePoint();

  public SingleAdd()
  {
    super();

    builder=new ElementBuilder();
  } //SingleAdd

  public void mousePressed(MouseEvent e,Vec coords,ViewPort view)
  {
    view.addLayer(preview);

    newElement=(Point2)builder.createElements()[0];
    builder.setViewPort(view);
    builder.setView(document);
    builder.setPoint(coords);
    
    document.findElement(newElement);
    document.construction.selectElement(newElement, true);
   
    document.refresh();

    // Maps the model coordinates to a screen position in tempPoint, so the hint label sits beside
    // the point.
    view.persistence.applyDrag(newElement.coordinates,tempPoint);
    preview.setPosition(tempPoint.getX(),tempPoint.getY(),newElement.coordinates);

    onCreated(newElement);
  } //mousePressed

  public void onCreated(Point2 point)
  {

  } //onCreated

  public void mouseClicked(MouseEvent e,Vec coords,ViewPort view)
  {
    // Does nothing until a press has created newElement.
    if (newElement!=null)
    {
      builder.setPoint(coords);
      document.refresh();
      
      view.persistence.applyDrag(newElement.coordinates,tempPoint);

      preview.setPosition(tempPoint.getX(),tempPoint.getY(),newElement.coordinates);
    }
  } //mouseClicked

  public void mouseReleased(MouseEvent e,Vec coords,ViewPort view)
  {
    PGElement added=null;

    mouseClicked(e,coords,view);

    document.refresh();

    // A complete builder yields the built element, but added stays null, so the selection is
    // cleared rather than set.
    if (builder.isComplete())
    {
      newElement=builder.build();
    }
    else
    {
      // Otherwise the element is created against the existing elements and passed through
      // findElement, whose result is what gets selected.
      newElement=(Point2)builder.createElement(document.construction.getElements());

      newElement.appearance=null;

      added=document.findElement(newElement);
    }

    if (added!=null)
    {
      onElementAdded(added);
      document.construction.selectElement(added, true);
    }
    else
      document.construction.flushSelection();
    
    document.history.commit();

    // preview layer
    view.removeLayer(preview);

  } //mouseReleased

  public void onElementAdded(PGElement element)
  {

  } //onElementAdded
} //class SingleAdd
