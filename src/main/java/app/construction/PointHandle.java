/*
 * Adapts either a size variable or a Point2 to MouseInteractive. Built from a ToolBox and an
 * ObservableNumber, it owns a red PointHandleListener that serves as paint target and both mouse
 * listeners. Built from a Point2, it exposes that point's position and description instead. Each
 * constructor fills only its own half, so the other half's methods need the matching constructor.
 */
package app.construction;

import de.telnetec.math.Vec;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A mouse handle with no attributes of its own. getAttribute and setAttributeValue always throw
 * UnsupportedAttributeException. Listener registration is ignored.
 * Built from a Point2, it wraps that point and reads its position directly.
 */
public class PointHandle implements MouseInteractive
{ 
  /**
   * Stays null when the Point2 constructor is used.
   */
  private final ToolBox owner;
  private PointHandleListener pointHandle;
  
  public Vector getAttributes() {
          return ToolBox.getEmptyList();
  }
  
   public void setAttribute(ElementItem param, ElementItem value) 
   {
     AttributeLoader.applyAttribute(this, param,value);
           
   }
    /**
   * View has no attributes to set yet.
   */
    public void save(Attribute2 param, Value value)
          throws IllegalValueException, UnsupportedAttributeException 
    {
           switch (param.getId()) 
           {
                   default: throw new  UnsupportedAttributeException(this,param,value);
           }
            
   }
    
    public Object read(Attribute2 param, AttributeReader reader)
          throws UnsupportedAttributeException 
    {
            switch (param.getId()) 
            {
                    default: throw new UnsupportedAttributeException(this,param,null);
            }
    }
    
     public AttributeInfo [] getChildren() {
          return AttributeInfo.EMPTY_NODES;
      }
     public void removeChild(InspectorListener r) {
     
     }
     public void addChild(InspectorListener r) {
     
     }
     
  
  /**
   * Style values and radius 2.0 are fixed here; element stays null, so getPosition, toString and
   * getX need the other constructor.
   */
  public PointHandle(ToolBox manager,ObservableNumber source) {
    this.owner=manager;
    this.pointHandle = new PointHandleListener(source); 
    pointHandle.setStyle(102,
                         10,
                         Color.red);

    pointHandle.setRadius(2.0);
  }
  /**
   * The same listener object backs all three getters; each returns null for a handle built from a
   * Point2.
   */
  public PaintTarget getComponent() {
    return pointHandle;
  }
  public MouseListener getMouseListener() {
    return pointHandle;
  }
  public MouseMotionListener getMouseMotionListener() {
    return pointHandle;
  }

    /**
     * pointHandle is left null in this form.
     */
    public PointHandle(Point2 c) {
      this.owner = null;
      element = c;
    }

    public Point2 element;

  /**
   * Returns the point's own coordinates object, so changes to it affect the point.
   */
  public Vec getPosition() {
    return element.coordinates;
  }
    
    public String toString() {
	return "CPoint["+element.describe()+";"+
			element.coordinates+"]";
    }
    public double getX() {
	// A point at infinity gives NaN; otherwise normalize is called on the shared coordinates
	// before xr is read.
	if (element.coordinates.isAtInfinity()) return Double.NaN;
        element.coordinates.normalize();
	return element.coordinates.xr;
    }
}
