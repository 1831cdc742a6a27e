/*
 * Two-element add mode driven by a SemiMultiAddable argument: the first element picked becomes the
 * algorithm's input and the output is placed at the second element's coordinates. setArgument has
 * to run before resetAlgorithm, because the fresh algorithm is built by reflection from the
 * argument's class, and the algorithm's element list is refreshed from the construction before
 * each use. When the second builder is complete the parent class handles the release; otherwise
 * this class builds, adds and selects the outputs itself and commits history.
 */
package de.telnetec.modes;

import app.construction.Document;
import app.construction.ElementSet;
import app.construction.Logger;
import app.construction.MovablePoint;
import app.construction.FlatElement;
import app.construction.ViewPort;

import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class SemiMultiAdd extends MultiAdd
{
  private static final Logger logger = 
    Logger.getLogger( "de.telnetec.modes.SemiMultiAdd" );

  private SemiMultiAddable semiAddable;
  private Class            instanceClass;

  /**
   * Shared by all instances and filled on the first call to getArgumentClass.
   */
  public static Class cachedAddableClass;

  public SemiMultiAdd() { super(); }

  public Class getArgumentClass()
  {
    if (cachedAddableClass==null)
    {
      cachedAddableClass=loadClass
      ("de.telnetec.algorithms.SemiMultiAddable");
      return cachedAddableClass;
    }
    else
      return cachedAddableClass;
  } //getArgumentClass()

  //---
  public void setArgument(Object argument)
  {
    semiAddable=(SemiMultiAddable)argument;
    instanceClass=semiAddable.getClass();
    // associate() supplies the algorithm class that the parent mode works with.
    algorithmClass=((SemiMultiAddable)argument).associate();
  } //setArgument

  //---
  public void resetAlgorithm()
  { 
    try
    {
      // Builds a fresh algorithm of the argument's class, which needs an accessible no-argument
      // constructor; on either exception the error is logged and the previous instance stays in
      // use.
      semiAddable=(SemiMultiAddable)instanceClass.newInstance();
    }
    catch ( InstantiationException exp )
    {
      logger.error( "not instantiatable", exp );
    }
    catch ( IllegalAccessException exp )
    {
      logger.error( "not accessible", exp );
    }
    
    semiAddable.setElements(document.construction.getElements());
    super.resetAlgorithm();
  } //resetAlgorithm

  public void mousePressed(MouseEvent e,Vec coords,ViewPort view)
  {
    super.mousePressed(e,coords,view);
    semiAddable.setElements(document.construction.getElements());
    // Hides the second element, and the second builder takes its template from the algorithm.
    secondElement.appearance.visibility=0;
    secondBuilder.setTemplate(semiAddable.getTemplate());
  } //mousePressed

  public void mouseReleased(MouseEvent e,Vec coords,ViewPort view)
  {
    if (secondBuilder.isComplete())
    {
      super.mouseReleased(e,coords,view);
    }
    else
    {
     if (previewActive)
     {
     mouseClicked(e,coords,view);
     document.refresh();

     PGElement[] output=null;
     // Equal coordinates, or one element picked twice, give no usable pair, so both are cleared
     // and the algorithm reset with nothing added.
     if 
     (
       ((FlatElement)firstElement).coordinates.equalTo

       (((FlatElement)secondElement).coordinates)
     ||
       firstElement==secondElement
     )

     {
       secondElement=null;
       firstElement=null;
       resetAlgorithm();
       return;
     }

     //link properly
     if (firstNew && (firstElement!=null))
     {
       // A first element made during this gesture is swapped for what the document returns for it,
       // so the algorithm is defined from the document's element.
       firstElement.appearance=null;
       firstElement=document.findElement(firstElement);
     }

     ElementSet src=new ElementSet();
     src.add(firstElement);
     semiAddable.setElements(document.construction.getElements());
     semiAddable.defineFrom(src);
     semiAddable.createElements();
     output=semiAddable.getOutput();
     ((MovablePoint)semiAddable).setPosition(output[0],((FlatElement)secondElement).coordinates);
     ((MovablePoint)semiAddable).resetPosition();
     ((MovablePoint)semiAddable).refresh();
     semiAddable.recompute();
     semiAddable.finish();
     semiAddable.updateOutputs();
    
     for (int i=0;i<output.length;i++)
     {
       // Each output gets its appearance cleared before being passed to the document, as with the
       // first element above.
       output[i].appearance=null;
       document.findElement(output[i]);
     }
     document.construction.selectOnlyArray(output);
     resetAlgorithm();

     document.history.commit();
     Document.notifier.fire(document);
     }
    } //else
  } //mouseReleased

  //---
  public String getClassName()
  { return ("semi"+super.getClassName()); }

  public String getSignature()
  {
    // getClass() gives the runtime class, so a subclass reports its own name before the argument's
    // class name.
    return (
             getClass().getName()+
             "("+semiAddable.getClass().getName()+")"
           );
  } //getSignature

  //---
  public static Class loadClass(final String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException exp)
    {
      // Rethrows as an Error, so callers need no try block and a missing class stops them with
      // NoClassDefFoundError.
      throw new NoClassDefFoundError(exp.getMessage());
    }
  } //loadClass
} //class SemiMultiAdd
