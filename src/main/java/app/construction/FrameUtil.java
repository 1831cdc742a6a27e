/*
 * Static helpers that find the Frame owning an event source or a component, falling back to
 * ImageCache's frame when none is found. They also turn a component-relative coordinate into a
 * frame-relative one by adding up the location of each ancestor.
 */
package app.construction;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class FrameUtil
{
  public static Frame frameOf(MouseEvent e)
    {
      return frameOf(e.getComponent());
    }

  public static Frame frameOf(ActionEvent e)
    {
        // Component sources are checked first. A FrameMenuItem is not a Component, so its frame
        // comes from the item itself, and any other source falls back to ImageCache.
        if (e.getSource() instanceof Component)
            return frameOf((Component)e.getSource());
        
        if (e.getSource() instanceof FrameMenuItem)
            return ((FrameMenuItem)e.getSource()).getFrame();
        
        return ImageCache.getFrame();
    }

  /**
     returns the owner frame of given component
    */
  public static Frame frameOf( Component c )
    {
    	// Walks up the parent chain; a component that is itself a Frame is returned unchanged.
    	while ((c!=null)&&( ! (c instanceof Frame) ))
    		c = c.getParent();
    	
    	if (c == null)
          return ImageCache.getFrame();
        else
          return (Frame)c;
    }

  public static int absoluteX(Component c, int x)
    {
      // Example: a button at x=10 inside a panel at x=50 inside the frame gives absoluteX(button,
      // 3) = 63; the frame's own location is not added.
      while (c!=null && !(c instanceof Frame))
	{
	  x += c.getLocation().x;
	  c  = c.getParent();
	}
      return x;
    }

  public static int absoluteY(Component c, int y)
    {
      while (c!=null && !(c instanceof Frame))
	{
	  y += c.getLocation().y;
	  c  = c.getParent();
	}
      return y;
    }

  public static Frame frameOf(WindowEvent e)
    {
      return frameOf(e.getComponent());
    }

}
