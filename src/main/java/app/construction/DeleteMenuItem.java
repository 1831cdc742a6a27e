/*
 * A menu item that, when chosen, removes its element from the owner's canvas, refreshes the owner
 * and fires Document.notifier with it.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * a tiny menu item that simply removes tagged geometry element
 * from the scene
 */

public class DeleteMenuItem extends MenuItem implements ActionListener {
  public PGElement element;
  private Document owner;

  public DeleteMenuItem(PGElement element, Document container) {
    super(Localizer.getMenuText("deleteThis"));
    owner = container;
    addActionListener(this);
    this.element = element;
  }

  public void actionPerformed(ActionEvent e) {
    // The buffer is allocated before the removal, and listeners are notified last, after the
    // refresh.
    owner.canvas.allocateBuffer();
    owner.canvas.removeElement(element, true);
    owner.refresh();
    Document.notifier.fire(owner);
  }
}
