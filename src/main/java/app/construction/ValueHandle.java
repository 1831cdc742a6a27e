package app.construction;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A mouse handle with no attributes of its own. getAttribute and setAttributeValue always throw
 * UnsupportedAttributeException. Listener registration is ignored.
 */
public class ValueHandle implements MouseInteractive
{ 
  private final ToolBox owner;
  private ValueDragger valueHandle;
        /**
         * Returns the list shared through ToolBox, so it must not be modified.
         */
        public Vector getParams() {
                return ToolBox.getEmptyList();
        }
       
   public void setAttribute(ElementItem param, ElementItem value) 
   {
     AttributeLoader.applyAttribute(this, param,value);
           
   }
    /**
   * View has no attributes to set yet.
   */
    public void setAttributeValue(Attribute2 param, StringSource value)
          throws IllegalValueException, UnsupportedAttributeException 
    {
           switch(param.getId()) 
           {
                   default: throw new UnsupportedAttributeException(this,param,value);
           }
            
   }
    
    public Object getAttribute(Attribute2 param, AttributeReader reader)
          throws UnsupportedAttributeException 
    {
            switch(param.getId()) 
            {
                    default: throw new UnsupportedAttributeException(this,param,null);
            }
    }
    public Attributable [] getChildren() 
    {
            return Attributable.NO_ATTRIBUTES;
    }
    public void removeListener(InspectorListener r) 
    {
    
    }
    public void addListener(InspectorListener r) 
    {
    
    }
     
  
  /**
   * value is passed straight to ValueDragger. ToolBox creates handles with 0, 1 and 2. One dragger
   * serves as the component and as both mouse listeners.
   */
  public ValueHandle(ToolBox manager,ObservableValue source,int value) 
  {
    this.owner = manager;
    this.valueHandle = new ValueDragger(source,value); 
  }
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
