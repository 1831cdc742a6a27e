/*
 * Holds the settings of a trigger tied to a point: a tolerance, the connected and history lists,
 * and state for the active mass and its index. reset clears the trigger flag, active mass, index
 * and history, but keeps the connected list and count. setParams reads the point and tolerance and
 * registers the behavior on target, so target must be set before it is called; writeBehavior
 * writes the same two values back.
 */
package de.telnetec.animations;

import app.construction.ArrowSegment;
import app.construction.Behavior;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.Point2;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Switch extends Behavior {
  public ArrowSegment target;
  public Point2 point;
  public double tolerance=0.1;

  public Vector connected=new Vector();
  public Vector history=new Vector();

  public void reset() {
    triggered=false;
    activeMass=null;
    history.removeAllElements();
    activeIndex=-1;
  }

  public boolean triggered=false;
  public int count=0;
  public Mass activeMass=null;
  public int activeIndex=-1;

  public void setParams(ElementItem a,Complex cT) {
    this.point=(Point2) a.element;
    this.tolerance=cT.re;
    target.addBehavior(this);
  }

  public void writeBehavior(PrintWriter writer,ExportContext ec) {
    writer.println("behavior {Switch();");
    writer.println("          setParams("+point+","+tolerance+");");
    writeProperties(writer,this,ec);
    writer.println("         }");
  }

}
