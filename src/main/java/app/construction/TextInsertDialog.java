/*
 * Opens a non-modal dialog for entering text near a mouse position and reports the result to an
 * AddText callback. The dialog object listens to the text field, the OK button and the window.
 * Enter or OK passes the text to applyText and hides the dialog, while closing the window calls
 * reset instead. insertText lets other controls splice a string in at the caret.
 */
package app.construction;

import de.telnetec.modes.AddText;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class TextInsertDialog implements ActionListener, WindowListener {
	public TextInput textField;
	public BoundedComponent dialog;
	public AddText callback;

	public TextInsertDialog(TextInput textField, BoundedComponent dialog, AddText callback) {
		this.textField = textField;
		this.dialog = dialog;
		this.callback = callback;
	}

	public void actionPerformed(ActionEvent e) {
		callback.applyText(textField.getText());
		close();
	}

	public void insertText(String text) {
		String str = textField.getText();
		int pos = textField.getCaretPosition();
		String newtext = str.substring(0, pos) + text + str.substring(pos);
		textField.setText(newtext);
		// The caret lands after the inserted text, and focus goes back to the field so typing can
		// go on.
		textField.setCaretPosition(pos + text.length());
		dialog.toFront();
		textField.requestFocus();
	}

	public void cancel() {
		callback.reset();
		close();
	}

	private void close() {
		// Once the listener is removed, no window event of the dialog reaches this object, so a
		// later close does not call reset.
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
	}

	static public TextInsertDialog show(String prefix, String title,
										ViewPort canvas, MouseEvent e,
										AddText callback, boolean greek) {
		BoundedComponent d = Widgets.createDialog(FrameUtil.frameOf(canvas), "ActiveText");
		d.setModal(false);
		d.setTitle(Localizer.translate(prefix+"Title"));
		d.addConstrained("c", Widgets.createLabel(Localizer.translate(prefix+"Text")));
		TextInput tf = Widgets.createTextField(title,25);
		tf.addKeyListener(new GreekKeyListener());
		d.addConstrained("c", tf);
		LabelledControl ok = Widgets.createButton(Localizer.translate("textdialog.ok"));
		d.addConstrained("+cn", ok);
		if (greek) {
			d.addConstrained("*c*n", new QuikWritingPanel(tf));
		}
		d.pack();
		Point p = canvas.getLocationOnScreen();
		p.translate(e.getX(), e.getY());
		Rectangle dbounds = d.getBounds();
		// A dialog that would leave the screen is flipped to the other side of the mouse, and
		// pinned to the far edge if that makes it negative. On a 1024-wide screen, a 300-wide
		// dialog at x 900 moves to 600.
		if (p.x + dbounds.width > SystemInfo.screenSize.width) {
			p.translate(-dbounds.width,0);
			if (p.x < 0)
				p.x = SystemInfo.screenSize.width - dbounds.width;
		}
		if (p.y + dbounds.height > SystemInfo.screenSize.height) {
			p.translate(0,-dbounds.height);
			if (p.y < 0)
				p.y = SystemInfo.screenSize.height - dbounds.height;
		}

		d.setLocation(p);
		TextInsertDialog dlg = new TextInsertDialog(tf, d, callback);
		d.addWindowListener(dlg);
		tf.addActionListener(dlg);
		ok.addActionListener(dlg);
		d.show();
		return dlg;
	}

	public void windowClosing(WindowEvent e) {
		cancel();
	}
	public void windowOpened(WindowEvent e) {
		textField.requestFocus();
		// Moves the caret to the end of the preset text.
		textField.setCaretPosition(textField.getText().length());
	}
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
}
