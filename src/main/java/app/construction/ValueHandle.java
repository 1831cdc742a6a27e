/*
 * Adapts an ObservableValue to MouseInteractive through a ValueDragger built from that value and
 * an int index; ToolBox's overlays create three of these with indexes 0, 1 and 2. The dragger is
 * the paint target and both mouse listeners. No attributes or children are exposed, and inspector
 * listeners are ignored.
 */
package app.construction;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class ValueHandle implements MouseInteractive
{ 
  private final ToolBox owner;
  private ValueDragger valueHandle;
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
           // The switch has only a default branch, so every id throws.
           switch(param.getId()) 
           {
                   default: throw new UnsupportedAttributeException(this,param,value);
           }
            
   }
    
    public Object read(Attribute2 param, AttributeReader reader)
          throws UnsupportedAttributeException 
    {
            switch(param.getId()) 
            {
                    default: throw new UnsupportedAttributeException(this,param,null);
            }
    }
    public AttributeInfo [] getChildren() 
    {
            return AttributeInfo.EMPTY_NODES;
    }
    public void removeChild(InspectorListener r) 
    {
    
    }
    public void addChild(InspectorListener r) 
    {
    
    }
     
  
  /**
   * owner is stored but not read in the methods here; the index is passed straight to the dragger.
   */
  public ValueHandle(ToolBox manager,ObservableValue source,int value) 
  {
    this.owner = manager;
    this.valueHandle = new ValueDragger(source,value); 
  }
  /**
   * The same dragger object backs all three getters.
   */
  public PaintTarget getComponent() 
  {
    return valueHandle;
  }
  public MouseListener getMouseListener() 
  {
    return valueHandle;
  }
  public MouseMotionListener getMouseMotionListener() 
  {
    return valueHandle;
  }
}
