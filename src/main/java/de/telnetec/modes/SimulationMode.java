/*
 * Simulation mode built on the move mode: clearHandler runs the simulation of each element that
 * has one, clears the selection, shows a localized startup status, makes this mode the view's
 * listener, starts the view and registers it with the animator. onEnter stops the view and clears
 * the selection again.
 */
package de.telnetec.modes;

import app.construction.AnimationPanel;
import app.construction.Document;
import app.construction.Localizer;
import app.construction.Logger;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class SimulationMode extends Move
{
  private static final Logger logger = Logger.getLogger( "de.telnetec.modes.SimulationMode" );

  /**
   * Empty override, so this mode applies no label.
   */
  public void applyLabel(Document d) { }

  public void simulateElement(PGElement elem)
  {
    if (elem.getSimulation()!=null) {
          elem.getSimulation().simulate();
        }
  }

  private void simulateAllElements()
  {
    Vector elements=document.construction.elements;
    for (int i=0;i<elements.size();i++)
    simulateElement((PGElement)elements.elementAt(i));
  }

  public void clearHandler() 
  {
    super.clearHandler();

    simulateAllElements();
    document.construction.flushSelection();

    document.setStatus
    (
      Localizer.getMessage(getClassName()+"_Startup")
    ); 
    logger.info( "Start Simulation" );
    document.view.listener=this; 

    document.view.start();
    // The view must be an AnimationPanel here or the cast throws ClassCastException.
    document.animator.add((AnimationPanel)document.view);
  }

  public void onEnter() 
  {
    // The view is stopped before the parent's onEnter runs.
    document.view.stop();
    super.onEnter(); 
    document.construction.flushSelection(); 
    logger.info( "Stop Simulation" );
  }
}
