/*
 * Attaches a rotation angle to a point element and writes both back out as a script block.
 * setParams stores the point, sets the rotation's angle from the real part of the complex
 * argument, and registers this behavior on that element.
 */
package de.telnetec.animations;

import app.construction.Behavior;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.Point2;
import app.construction.Rotation;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public class MoveAround extends Behavior {
  public static String typeName="MoveAround";

  public Point2 point;
  public Rotation rot = new Rotation(0.5);
  public double scale=1;
  public Vec center = new Vec();

  public boolean started;

  public void reset(){
    // Only clears the started flag; the point and angle are kept.
    started = false;
  }

  public void setParams(ElementItem ei, Complex angle){
    point = (Point2)ei.element;
    rot.setAngle(angle.re);
    ei.element.addBehavior(this);
  }
  public void writeBehavior(PrintWriter out,
                             ExportContext q){
    // The exported script names this behavior MoveAround, as typeName does.
    out.println("behavior {MoveAround();");
    // Writes the point and rot.angle in setParams' argument order.
    out.println("          setParams("+point+","+rot.angle+");");
    writeProperties(out,this,q);
    out.println("         }");
  }
}
