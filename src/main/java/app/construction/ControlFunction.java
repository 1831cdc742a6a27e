/*
 * Base for menu commands created through the command factory. A host document must be set before
 * addToMenu, which reads host.modeGuard. addToMenu splits the localized class name into a menu and
 * an entry name, lets the subclass build the item, adds any keyboard shortcut and files the item
 * under a menu kept in a table shared by all commands.
 */
package app.construction;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.util.Hashtable;

public abstract class ControlFunction {
  private static final Logger log = Logger.getLogger("de.telnetec.controls.CindyFunction");

  public Document host;


  public ControlFunction() {
    // warn if somebody treats us not as factory-built:
    if (!CommandParser.loadingInstance) {
      log.warn("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.", new Exception());
    }
  }

  public void setHost(Document host) {
    this.host = host;
  }

  public Class getArgumentClass() {
    return null;
  }

  public void setArgument(Object argument) {
    // The default throws, so a subclass that takes an argument has to override this.
    throw new RuntimeException("Please implement setArgument in " + getClass());
  }

  public String getSignature() {
    return getClass().getName() + "()";
  }

  public String getClassName() {
    return getClass().getName();
  }

  /**
   * The localized shortcut is a number: key code v % 1000, with Shift when v exceeds 1000. For
   * example, 1083 gives key 83 with Shift and 83 gives key 83 alone. A missing or non-numeric
   * shortcut throws inside the try, and the item keeps no shortcut.
   */
  public void applyShortcut(MenuItem item) {
    try {
      String shortcut = Localizer.getShortcut(getClassName());
      int v = new Integer(shortcut).intValue();
      item.setShortcut(new MenuShortcut(
              v % 1000,
              v > 1000));
    } catch (Exception e) {
    }
  }

  abstract public PaintTarget getArgumentValue();

  abstract public MenuItem createMenuItem(String entryText, ModeChangeGuard guard, ViewPort canvas);

  /**
   * A localized name "File/Open" files entry "Open" under menu "File"; a name without a slash goes
   * whole under "none". Menus are created on first use and reused, so commands sharing a menu name
   * share one Menu.
   */
  public void addToMenu(Hashtable table, ViewPort canvas) {
    if (log.isDebugEnabled()) log.debug("get Radio Menu Item for " + this);
    String cls = "none";
    String eT = Localizer.getName(getClassName());
    int i = eT.lastIndexOf('/');
    String bare = eT.substring(i + 1);
    if (i != -1) cls = eT.substring(0, i);

    MenuItem item = (MenuItem) createMenuItem(bare, host.modeGuard, canvas);
    applyShortcut(item);
    Menu current = (Menu) table.get(cls);
    if (current == null) {
      current = new Menu(cls);
      table.put(cls, current);
    }
    current.add(item);
  }


}
