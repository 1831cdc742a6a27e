/*
 * Follows a playback state value given by attach and runs one transition step for each old/new
 * state pair, pausing, moving, halting or resetting the view and document. It also holds the
 * selected AnimationPanels and adds four overlay tools to the document while more than one panel
 * is selected or the view has more than two items. It exposes one double attribute, id 42, bound
 * to the attached speed. setView and attach are expected before state changes arrive.
 */
package app.construction;

import de.telnetec.modes.Move;

import java.awt.Point;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Tracks the playback state and the selected items and shows
 * the overlay tools while they are needed.
 */
public final class ToolBox  extends ColorSender  
                                          implements AttributeInfo,Observer
{

/**
 * Label tool: a ValueHandle on the mode value with index 1, placed one handle width right of the
 * point tool.
 */
public final Overlay2 labelTool= 
  new Overlay2()
  {
          public MouseInteractive createView() 
          {
                  return new ValueHandle(ToolBox.this,
                          context.variables.modeValue,
                          1);                         
          }

          // Builds a new view on each call only to measure it; with a preferred width of 40 the
          // result is (45, 5).
          public Point getPosition() {
                  Point pos=new Point();
                {
                  pos.x += (int)
                        (5+ createView().getComponent().getPreferredSize().getWidth());
                  pos.y += 5;
                }
                  return pos;
          }   
          public int getPriority() {
                  return 1;
          }
  };

  /**
   * Point tool: index 0 at the fixed position (5, 5).
   */
  public final Overlay2 pointTool= 
  new Overlay2()
  {
        public MouseInteractive createView()
        {
          return new ValueHandle(ToolBox.this,
                                 context.variables.modeValue,
                                 0);                          
        }
    public Point getPosition() {
        Point pos=new Point();
          pos.x += 5; 
                  pos.y += 5;
        return pos;
    }
    public int getPriority() {
        return 1;
    }

  };

  public final Overlay2 sliderTool= 
  new Overlay2()
  {
                  public MouseInteractive createView()
                  {
                            return new ValueHandle(ToolBox.this,
                                                          context.variables.modeValue,
                                                          2);                          
                  }
          // Two handle widths right of the margin: with width 40 the slider sits at (85, 5).
          public Point getPosition() {
              Point pos=new Point();
                {
                  int w = (int)(createView().getComponent().getPreferredSize().getWidth());
                  pos.x += 5+2* w;
                  pos.y += 5;
                }
        
              return pos;
          }

          public int getPriority() {
              return 1;
          }
  };
  
  public final Overlay2 angleTool = 
  new Overlay2()
  {
        public MouseInteractive createView()
        {
                return new PointHandle(ToolBox.this,
                        context.variables.sizeValue);                          
        }
        // Placed below the slider tool: with a slider height of 20 the result is (5, 25).
        public Point getPosition() 
        {
                Point pos= new Point();
                {
                  int h = (int)(sliderTool.createView().getComponent().getPreferredSize().getHeight());
                  pos.x+=5;
                  pos.y+=5+h;
                }
                return pos;
        }
        public int getPriority() 
        {
                return 1;
        }
  };

  public ObservableValue value=null;

  /**
   * Starts at 2, so a first value of 0 runs startMove and a first value of 1 runs pause.
   */
  public int state = 2;

  public Document context;


  public static Vector modes = new Vector();


  public Vector handles = new Vector();


  public Vector selection = new Vector();


  private ViewController view = null;


  /**
   * Double attribute bounded from -10 to 10.
   */
  public static final Attribute2 rangeParam= new DoubleAttribute(
  	  4, 
  	  1, 
  	  1,        
  	  42, -10, 10);

  /**
   * Static, so every ToolBox returns this same Vector from getAttributes.
   */
  public static Vector params = new Vector();
  static {
  	  params.add(rangeParam);
  }

  public Vector getAttributes() 
  {
  	  return params;
  }

   public void setAttribute(ElementItem param, ElementItem value) 
   {
          throw new UnsupportedOperationException();
   }
  
   /**
    * Id 42 returns the attached speed boxed as a Double; it needs attach first, as valueSource is
    * null until then. Any other id throws.
    */
   public Object read(Attribute2 param, AttributeReader reader)
          throws UnsupportedAttributeException
   {
           switch (param.getId()) 
           {
                   case 42 : 
                   {
                          return new Double(valueSource.getValue());
                   }
           }
           throw new UnsupportedAttributeException(this,param,null);
    }
    
    /**
     * Id 42 writes value.asDouble() into the attached speed, again needing attach first; other ids
     * throw.
     */
    public void save(Attribute2 param, Value value)
          throws IllegalValueException, UnsupportedAttributeException 
    {
            switch (param.getId()) 
            {
                    case 42 : 
                    {
                             valueSource.setValue(value.asDouble());
                             return;
                    }
            }
            throw new UnsupportedAttributeException(this,param,value);
     }
    
    private AttributeInfo [] children = new AttributeInfo[0];
    public AttributeInfo [] getChildren() {
            return children;
    }

        private ListenerList listeners = new ListenerList();
        public void removeChild(InspectorListener r) {
                listeners.removeListener(r);
        }
        public void addChild(InspectorListener r) {
                listeners.addListener(r);
        }
    

  /**
   * Assign a view to this ToolBox.
   */
        public void setView(ViewController view) {
                this.view = view;
        }

  /**
   * Create a new ToolBox.
   */
        public ToolBox(Document context) {
          this.context = context;
        }

  /**
   * Take the speed and state of the given animations
   * and observe the state for changes.
   */
  public ObservableNumber valueSource =  null;
  /**
   * Calling attach again adds an observer to the new state without removing it from the old one;
   * update ignores the old one because it compares against value.
   */
  public void attach(AnimationCollection a) 
  {
          valueSource = a.speed;
    value = a.state;
    value.addObserver(this);
  }

  private void zeroVelocity() {
    context.velocity=0;
  }

  private void pause() {
    showGuides();
    zeroVelocity();
  }

  /**
   * Uses view without a null check, so setView must come first; the mode is replaced with a parsed
   * Move only when the current one is not already a Move, and the cast needs it to be one.
   */
  private void startMove() {    
    // Switch to the Move mode.
    context.setState(4);
    showGuides();

    updateAll();
    
    context.revision++;
    
    if (!(context.defaultModeHolder.getMode() instanceof Move))
      context.defaultModeHolder.setFunction(context.parser.parseMode("modes.Move()", null));
    
    view.activeMode = (Move)context.defaultModeHolder.getMode();   

    view.resetMode();

    zeroVelocity();
    
    view.refreshView();
  }

  /**
   * The view is detached and refreshed before the guides are hidden and reattached after.
   */
  private void stopMove() {
    context.setState(5);

    if(view != null) {
      view.detach();
      view.refresh();
    }
    
    zeroVelocity();
    hideGuides();
      if (view!=null)
        view.reattach();
  }

  private void resume() {
    
    if(view != null) {
      view.pause();
      view.refresh();
    }
  }

  private void halt() {
    if(view != null) {
      view.detach();
      view.refresh();
    }
    
    zeroVelocity();
    showGuides();
  }

  private void reset() {
    {
      updateAll();
    } 
    if(view != null) {
      view.suspend();
      view.refreshView();
    }
      
  }

  /**
   * Each old/new pair runs at most one step: 2 to 0 starts moving, 0 to 2 stops, 2 to 1 pauses, 1
   * to 2 halts, 0 to 1 resumes, 1 to 0 resets. An unchanged value or any other number runs nothing
   * but is still stored as state.
   */
  public void update(Observable o, Object message) {
    if(o == value) {
      int newValue = ((ObservableValue)o).value;

      if(newValue == 2 && state == 1)
        this.halt();
      if(newValue == 2 && state == 0)
        this.stopMove();
      if(newValue == 1 && state == 2) 
        this.pause();
      if(newValue == 1 && state == 0)
        this.resume();
      if(newValue == 0 && state == 2)
        this.startMove();
      if(newValue == 0 && state == 1)
        this.reset();

      state = newValue;
    }
  }

  public void showGuides() {
    context.viewer.cursor.enable(5);
    context.viewer.cursor.move(0,6);
  }

  public void hideGuides() {
    context.viewer.cursor.disable(5);
    context.viewer.cursor.move(6,0);
    context.toolbar.refresh();
  }

  /**
   * Calls prepareStep on every selected panel; a null entry is passed over by the instanceof test.
   */
  public void updateAll()
  {
          for (int i = 0; i < selection.size(); i++) {
                  AnimationPanel m = (AnimationPanel)selection.elementAt(i);
                  if(m instanceof AnimationPanel)
                    ((AnimationPanel)m).prepareStep();
            }
  }
  
  /**
   * Add an item to the set of selected items.
   */
  public void addItem(final AnimationPanel m) {
    // A duplicate is not added twice, but enableActions runs on every call.
    if(!selection.contains(m))
      selection.addElement(m);
    enableActions();
  }
  
  /**
   * With two selected panels the four overlays are added; with one panel and no view nothing
   * changes.
   */
  public void enableActions() {
    if(shouldEnableActions()) {
      context.addOverlay(angleTool);
      context.addOverlay(pointTool);
      context.addOverlay(labelTool);
      context.addOverlay(sliderTool);
    }
  }
  
  /**
   * Remove the given item from the selection.
   */
  public void removeItem(final AnimationPanel m) {
    // Overlays are removed only once the enabling condition no longer holds.
    if(selection.contains(m))
      selection.removeElement(m);
    disableActions();    
  }
  
  public void disableActions() {
    if(!shouldEnableActions()) {
      context.removeOverlay(angleTool);
      context.removeOverlay(pointTool);
      context.removeOverlay(labelTool);
      context.removeOverlay(sliderTool);
    }
  }
  
  /**
   * Clear the selection.
   */
  public void clearSelection()
  {
          selection.removeAllElements();
          disableActions();
  }


  /**
   * True for two or more selected panels, or for one panel when the view holds three or more
   * items.
   */
  private boolean shouldEnableActions() {
    return selection.size() > 1 || hasManyPoints();
  }


  /**
   * 
   * @see #shouldEnableActions
   */
  private boolean hasManyPoints() {
    return view != null && view.items != null && view.items.size() > 2;
  }
  
  
  
  /**
   * One shared empty Vector returned to every caller, including PointHandle and ValueHandle.
   */
  private static Vector emptyList;
  static {
          emptyList = new Vector(0);
  }
  public static Vector getEmptyList() {
          return emptyList;
  }

  /**
   * An animation attached to the document registers here (see AnimationPanel.attach).
   */
  public void register(AnimationPanel m) {
    // Registration goes through addItem, so it can also show the overlays.
    addItem(m);
  }

  /**
   * The item of a part that plays while the animation plays but moves by itself (a point
   * animated along its path, a circuit): with it the controls show for that part too.
   */
  public static class Player extends AnimationPanel {
    /**
     * Player does no stepping of its own: step returns false and createRenderer returns null.
     */
    public boolean step(double permissibleTime, Document d, double minimumRedraw) {
      return false;
    }

    public ElementView createRenderer(ElementVisitor depend) {
      return null;
    }
  }
}
