/*
 * Lets the user draw freehand marks attached to a newly created free point, each stored in a
 * Scribble as offsets from the first press in model units. A press continues the current scribble
 * with a new stroke or, when none is active, creates the point, adds it to the document and
 * selects it; release adds a last point and commits history. A gap of over three seconds between
 * presses, or any mouse move, ends the scribble, and a move also advances the shared colour index
 * that the corner dot shows.
 */
package de.telnetec.modes;

import app.construction.AbstractMode;
import app.construction.ColorTable;
import app.construction.Document;
import app.construction.DoublePoint;
import app.construction.Layer;
import app.construction.ObservableFlag;
import app.construction.Scribble;
import app.construction.ViewPort;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ScribbleBB extends AbstractMode
{
  public ObservableFlag scribbleAll=new ObservableFlag("scribbleAll",false);

  public Point startPoint=new Point();
  public Point currentPoint=new Point();

  /**
   * Overlay whose only drawing is a 10-pixel dot in the current colour, centred 10 pixels in from
   * the view's bottom-right corner, showing the colour the next new point gets.
   */
  private Layer painter=new Layer()
  {
    public void draw(Graphics2D g,ViewPort f) {}
    public void drawBackground(Graphics2D g,ViewPort f)
    {
      int x=f.getWidth()-10;
      int y=f.getHeight()-10;

      g.setColor(currentColor());
      g.fillOval(x-5,y-5,10,10);
    } //drawBackground
  }; //painter

  /**
   * Static, so every instance of this mode shares one chosen colour; it indexes palette.colors and
   * stays in range through the modulo in mouseMoved.
   */
  private static int colorIndex=0;
  private static Color selectedColor() { return palette.colors[colorIndex]; }

  public Vec position=new Vec();
  public Scribble scribble;
  public double scale;

  private ViewPort view;

  public boolean supportsMultiSelect() { return true; }

  public int elementIndex=0;

    /**
     * Assigned only in mousePressed, from the view's primaryCamera; selectedColor reads its colors
     * array.
     */
    private static ColorTable palette;

  public void clearHandler()
  {
    super.clearHandler();
    scribble=null;
  }

  public long currentTime;
  public long lastTime;

  public void mousePressed(MouseEvent e,Vec coords,ViewPort view)
  {
    scale = ((EuclideanPort)view).coordinateSystem.scale;

    currentTime=System.currentTimeMillis();
    // More than 3000 ms since the previous press starts fresh: the selection is cleared and the
    // branch below creates a new point and scribble.
    if (currentTime-lastTime>3000)
      {
	document.construction.flushSelection();
	scribble=null;
      }
    lastTime=currentTime;

    // The press time is recorded above even when scribbleAll is set, so the three-second rule
    // still counts such presses.
    if (scribbleAll.value) return;

    PGElement[] output=null;

    if (scribble==null)
      {
	startPoint.x=e.getX();
	startPoint.y=e.getY();
      
	// Converts the pressed pixel into model coordinates in position, where the new free point is
	// placed.
	view.persistence.dragToPoint(startPoint,position);
	FreePoint fp=new FreePoint();
	fp.createElements();
	fp.setPosition(fp.getOutput()[0],position);
	fp.resetPosition();
	fp.refresh();
	fp.recompute();
	fp.finish();
	fp.updateOutputs();
      
	output=fp.getOutput();
    
	scribble=new Scribble();
	elementIndex=-1; 
	output[0].setScribbleAnimated(scribble,document);

	PGElement added=document.addElement(output[0]);

	output[0].appearance.filled =true;
	output[0].appearance.setColorIndex(colorIndex);
	// the point is drawn by its scribble's widget (ExtendedElement.paint), not as a dot
	output[0].renderOn();

	document.construction.selectElement(added,true);
      }
    scribble.newStroke2();
    // Points are pixel offsets from startPoint divided by the view scale: a press at (100,50) with
    // startPoint (80,40) and scale 2 stores (10,5).
    scribble.addPoint(new DoublePoint((e.getX()-startPoint.x)/scale,(e.getY()-startPoint.y)/scale));
    Document.notifier.fire(document);

    this.view=view;
    palette   =view.primaryCamera;
    this.view.addLayer(painter);
  } //mousePressed

  public void onEnter() { if (view!=null) view.removeLayer(painter); }

  public void mouseClicked(MouseEvent e,Vec coords,ViewPort f) 
  {
    if (scribbleAll.value) return;
    currentPoint.x=e.getX();
    currentPoint.y=e.getY();
    scribble.addPoint(new DoublePoint((currentPoint.x-startPoint.x)/scale,(currentPoint.y-startPoint.y)/scale));
    Document.notifier.fire(document);
    Document.notifier.fire(document); 
  } //mouseClicked

  public void mouseReleased(MouseEvent e,Vec coords,ViewPort f) 
  {
    mouseClicked(e,coords,f);
    document.history.commit();
  } //mouseReleased
  
  public void mouseMoved(MouseEvent e,Vec coords,ViewPort f) 
  {
    // Cycles through the palette, so with 4 colours index 3 wraps to 0; dropping the scribble
    // makes the next press create a new point.
    colorIndex++; colorIndex%=f.primaryCamera.colors.length;
    scribble=null;
    document.construction.flushSelection();
  } //mouseMoved


  public static Color currentColor() { return selectedColor(); }
} //class ScribbleBB
