package de.telnetec.ports;

import app.construction.Settings;
import app.construction.Logger;
import app.construction.Worker;
import app.construction.Kernel;
import app.construction.Widgets;
import app.construction.CindyFiles;
import app.construction.UpdateCommand;

import java.applet.Applet;
import java.applet.AppletContext;
import java.net.URL;

/**
 * Read-only text area that shows messages.
 * <p>
 * Messages starting with openURL open the given document instead of being
 * shown; all shown messages are also logged.
 */
public class ExerciseConsole extends java.awt.TextArea implements Worker {

	private static final Logger logger = Logger
			.getLogger("de.telnetec.ports.ExerciseConsole");

	/**
	 * Creates the console with the configured font and colors.
	 */
	public ExerciseConsole() {
		setEditable(false);
		setFont(Settings.getFont("cinderella.dialog.font"));
		setForeground(Settings.getColor("cinderella.console.foreground",
				java.awt.Color.black));
		setBackground(Settings.getColor("cinderella.console.background",
				java.awt.Color.white));
	}

	/**
	 * Shows the message of the given update, or opens the document it
	 * names.
	 * 
	 * @param u
	 *            {@inheritDoc}
	 */
	@Override
	public void submit(UpdateCommand u) {
		String log2 = u.getMessage();
		// Type 7 clears the console first. Type 6 puts the message into the view's output format
		// in place of $s.
		if (u.getType() == 7)
			setText("");

		if (u.getType() == 6) {
			log2 = CindyFiles.replaceAll(((Kernel) u.getSource()).view
					.getOutputFormat(), "$s", u.getMessage());
		}

		String check = log2;
		// Leading commands separated by ';' are taken in turn, e.g. openURL(a.html)[_blank];done.
		// Opening a document ends the call with nothing shown. A command that cannot be read or
		// opened is dropped up to the next ';'.
		while (check.trim().startsWith("openURL")) {
			String url = null;
			try{
				url = check.substring(check.indexOf("(") + 1, check.indexOf(")"));
			}catch(Exception ee){url = null;}
			if (url != null) {
				String target = null;
				try{
					int semi = check.indexOf(';');
					if (semi == -1 || check.indexOf("[") < semi)
						target = check.substring(check.indexOf("[") + 1, check.indexOf("]"));
				}catch(Exception ee){target = null;}
				// The parent must be an applet. Only openURLBASE resolves against the document
				// base; otherwise the URL must be absolute.
				Applet applet = ((Applet) getParent());
				AppletContext context = applet.getAppletContext();
				URL codebase = null;
				if (check.trim().startsWith("openURLBASE"))
					codebase = applet.getDocumentBase();

				try {
					if (target == null)
						context.showDocument(new URL(codebase, url));
					else
						context.showDocument(new URL(codebase, url), target);
					return;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			int pos = check.indexOf(';');
			if (pos == -1)
				check = "";
			else
				check = check.substring(pos + 1);
		}
		// Whatever remains after the commands is shown on a new line and logged, even if empty.
		append(Widgets.NEWLINE);
		append(check);
		logger.debug(check);

		validate();
		getParent().repaint();
	}
}
