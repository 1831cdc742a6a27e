/*
 * Single static popup for messages. showMessage stores the text and either opens the window at
 * once, if a popup is already shown, or starts the timer's hover wait. openWindow builds a fresh
 * Window at location, owned by owner, and moves it to stay on screen. A registry listener pauses
 * the timer whenever an application window changes.
 */
package app.construction;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class PopupHost
{
	public static Window window;
	
	public static TooltipTimer loader = new TooltipTimer();;
	
	/**
	 * The listener is added and the timer started only when a Registry instance exists.
	 */
	static
	{
		Registry r = Registry.getInstance();
		if (r!=null)
		{
			r.addListener(new Listener2()
			{
				public void onChange(ApplicationWindow aw)
				{
					pause();
				}
			});
			loader.start();
		}
	}

    public static void resume()
    {
	    loader.startHover();
    }

    public static void pause()
    {
        loader.cancelHover();
    }	
	
  public static boolean shown;
  public static Point location;
  public static Frame owner;

	public static Panel panel = new Panel();
  public static String text;

  /**
   * Must run before openWindow, which reads location and owner.
   */
  public static void init(Point where, Frame parent)
  {
    location = where;
    owner = parent;
    loader.startHover();
  }

  public static void showMessage(String msg)
  {
    text = msg;
    // A null message starts a click wait of 0.3; non-null text opens immediately only if a popup
    // is already shown.
    if (text==null)
    {
      loader.startClick(0.3);
    }
    else
    {
      if (shown)
        openWindow();
      else
        loader.startHover();
    }

  }


  public static void openWindow()
  {
    if (text==null)
      return;

    panel.setText(text);

		if (window!=null)
			closeWindow();

    window = new Window(owner);
    window.add(panel);
    window.setLocation(location);
    // A first popup is sized 1×1 before pack.
    if(!shown)
      window.setSize(1, 1);
    window.pack();


	Rectangle r = window.getBounds();
	Toolkit tool = Toolkit.getDefaultToolkit();

	Dimension screendim = tool.getScreenSize();

	// Example: with a screen width of 1024, x=900 and a width of 200, x becomes 700. The shift is
	// written into location itself, so it carries over to later popups.
	if(r.width + location.x > screendim.width)
	{
		location.x -= r.width;
	}

	if(r.height + location.y > screendim.height)
	{
		// Bottom overflow moves the window up by a fixed 100 pixels, whatever its height.
		location.y -= 100;
	}

	window.setLocation(location);
    window.setVisible(true);
    window.toFront();
    loader.startClick(5.0);

    // shown becomes true only after the window is visible; closeWindow clears both shown and
    // window.
    shown = true;
  }
  
  public static void closeWindow()
  {
		if (window!=null)
		{
			window.setVisible(false);
			window.dispose();
		}
    window = null;
    shown = false;
  }

}
