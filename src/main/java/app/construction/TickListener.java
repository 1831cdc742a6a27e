package app.construction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Listens to the document's timer and runs the Tick scripts (occasion 0) on every tick while its
 * control is enabled. ScriptTreeModel registers it while a Tick script exists.
 */
public class TickListener implements ActionListener {

	private Document document;

	/**
	 * Runs the Tick scripts of the document, then its Draw scripts at the positions the Tick
	 * scripts left, as a drag does; disabled until a Tick script is registered.
	 */
	public final Action control = new AbstractAction("Tick") {
		public void actionPerformed(ActionEvent e) {
			if (document != null) {
				document.setState(0);
				document.setState(2);
			}
		}
	};

	public TickListener() {
		control.setEnabled(false);
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Called on each tick of the timer.
	 */
	public void actionPerformed(ActionEvent e) {
		if (control.isEnabled()) {
			control.actionPerformed(e);
		}
	}
}
