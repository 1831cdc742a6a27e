package de.telnetec;

import app.construction.ActionItem;
import app.construction.ControlFunction;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Takes a toolbar entry of a started program as its icon button does, and answers the file
 * dialog the entry opens as a user would.
 */
public final class TestToolbar {

  private TestToolbar() {
  }

  /**
   * Runs the toolbar's action of the given class: the entry is the instance the toolbar was
   * built from, and the event comes from the port, so the action finds its window and port.
   */
  public static void run(CindyApplet applet, Class action) {
    ControlFunction[] entries = applet.port.getToolbarItems(applet.document);
    for (int i = 0; i < entries.length; i++) {
      if (action.isInstance(entries[i])) {
        ((ActionItem) entries[i]).actionPerformed(new ActionEvent(applet.port, 0, ""));
        return;
      }
    }
    throw new AssertionError("no toolbar entry " + action.getName());
  }

  /** Chooses the file in the next file dialog that shows, within ten seconds. */
  public static void answerFileDialog(final File file) {
    Thread answer = new Thread() {
      public void run() {
        for (int tries = 0; tries < 200; tries++) {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof FileDialog && windows[i].isVisible()) {
              FileDialog dialog = (FileDialog) windows[i];
              try {
                // the dialog's native part settles before it is answered
                Thread.sleep(200);
              } catch (InterruptedException e) {
                return;
              }
              dialog.setDirectory(file.getParent());
              dialog.setFile(file.getName());
              dialog.setVisible(false);
              return;
            }
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    answer.setDaemon(true);
    answer.start();
  }
}
