/*
 * Hides a window when it is closing or when Escape is typed in it, and also disposes the window
 * when disposeOnClose is set. Both paths queue a Job on Document.notifier instead of acting inside
 * the event callback. getInstance returns a shared handler that only hides; create returns one
 * that also disposes. The public constructor adds a focus target, which is asked for focus on each
 * activation.
 */
package app.construction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WindowCloseHandler extends WindowAdapter
  implements WindowListener, KeyListener
{
  private static final WindowCloseHandler INSTANCE;
  private static final WindowCloseHandler CLOSE_ON_ESCAPE;
  private boolean disposeOnClose = false;
  private Object focusTarget;

  private WindowCloseHandler()
  {
    this.disposeOnClose = false;
  }

  private WindowCloseHandler(boolean disposeOnClose)
  {
    this.disposeOnClose = disposeOnClose;
  }

  public WindowCloseHandler(boolean disposeOnClose, Component focusTarget)
  {
    this.disposeOnClose = disposeOnClose;
    this.focusTarget = focusTarget;
  }

  /**
   * A focus target that is neither a Component nor a Displayable is ignored.
   */
  public void windowActivated(WindowEvent ev){
	  if(focusTarget != null) {
		  if(focusTarget instanceof Component) {
			  ((Component)focusTarget).requestFocus();
		  }
		  else if(focusTarget instanceof Displayable) {
			  ((Displayable)focusTarget).requestFocus();
		  }
	  }
  }
  public void windowClosing(WindowEvent event) {
    // The event's source is the closing window. The job keeps it in a final field and runs later
    // on the notifier.
    final Window source = (Window)event.getSource();

    // hides the window, disposing it when configured to
    Job closeJob = new Job()
    {
      private final Window window = source;

      public void run()
      {
        this.window.setVisible(false);
        if (WindowCloseHandler.shouldDispose(WindowCloseHandler.this))
          this.window.dispose();
      }

      public void release()
      {
      }
    };
    Document.notifier.addJob(closeJob);
  }

  public static WindowCloseHandler getInstance() { return INSTANCE; }

  /**
   * The shared handler that also disposes the window, for dialogs that are built anew each time.
   */
  public static WindowCloseHandler create() { return CLOSE_ON_ESCAPE; }

  public void keyTyped(KeyEvent event)
  {
      // 27 is the escape character
      if (event.getKeyChar() != 27) return;
      // Registering this listener on anything but a Window makes this cast throw
      // ClassCastException.
      final Window source = (Window)event.getSource();

      Job closeJob = new Job()
      {
        private final Window window = source;

        public void run()
        {
          this.window.setVisible(false);
          if (WindowCloseHandler.shouldDispose(WindowCloseHandler.this))
            this.window.dispose();
        }

        public void release()
        {
        }
      };
      Document.notifier.addJob(closeJob);
    }

  public void keyPressed(KeyEvent event)
  {
  }

  public void keyReleased(KeyEvent event)
  {
  }

  /**
   * Lets the anonymous jobs read the outer handler's disposeOnClose.
   */
  public static boolean shouldDispose(WindowCloseHandler handler)
  {
    return handler.disposeOnClose;
  }

  static
  {
    // INSTANCE only hides. CLOSE_ON_ESCAPE, which create returns, also disposes, both on closing
    // and on Escape.
    INSTANCE = new WindowCloseHandler();
    CLOSE_ON_ESCAPE = new WindowCloseHandler(true);
  }
}
