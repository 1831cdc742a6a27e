/*
 * Builds and shows the message, choice and error dialogs, each parented to the frame from
 * ImageCache.getFrame(). Each dialog gets a label, optional buttons whose action commands an
 * anonymous listener turns into a number before hiding the dialog, and a WindowCloseHandler
 * attached only around show(). The choice methods preset that number to a caller default, so
 * closing the window without a button yields the default. centerOver places every dialog in the
 * middle of its parent after pack() has fixed its size.
 */
package app.construction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorHandler
{
	private static final Logger logger = Logger.getLogger("de.telnetec.controls.MessageDialog");
	/**
	 * Only a modal dialog gets an OK button; a non-modal one has no button and is returned so the
	 * caller can hide it. The listener's result is not read here, since the one button only has to
	 * close the dialog.
	 */
	public static BoundedComponent showMessage(String title, String msg, boolean modal)
	{
		final BoundedComponent dialog = Widgets.createDialog(ImageCache.getFrame(),null);
		dialog.setTitle(title);
		dialog.setModal(modal);

		WrappedLabel wl = new WrappedLabel(msg);
		wl.setFont(Fonts.defaultFont);

		ActionListener I = new ActionListener()
		{
			public int result;
			public BoundedComponent target = dialog;

			public void actionPerformed(ActionEvent e)
			{
				String arg = e.getActionCommand();
				if(arg.equals("CMD0XX"))
					result =  0;
				else if(arg.equals("CMD1XX"))
					result =  1;
				else if(arg.equals("CMD2XX"))
					result =  2;
				else if(arg.equals("CMD3XX"))
					result =  3;
				else
					result =  -1;

				target.setVisible(false);
			}
		};
		WindowCloseHandler wh = null;

		dialog.addConstrained("cN",wl);
		if(modal)
		{
			LabelledControl l = Widgets.createButton(Localizer.translate("OK"));
			// The close handler is given the OK button and is removed once show() returns, so it
			// does not stay attached to the returned dialog.
			dialog.addWindowListener(wh = new WindowCloseHandler(false, (Component) l));
			l.setActionCommand("CMD0XX");
			l.addActionListener(I);
			dialog.addConstrained("*c+n+n",l);
		}

		dialog.pack();
		centerOver(dialog);
		dialog.show();
		if(modal)
			dialog.removeWindowListener(wh);
		return dialog;

	}

	/**
	 * Returns 0, 1 or 2 for the first, second or third button, or dfID if the window is closed
	 * without pressing one. deflt picks the button handed to the close handler; any value other
	 * than 0 to 2 uses the shared WindowCloseHandler.getInstance().
	 */
	public static int chooseFromThree(String title, String msg, String b1, String b2, String b3, int deflt, int dfID)
	{
		final BoundedComponent dialog = Widgets.createDialog(ImageCache.getFrame(), null);
		dialog.setTitle(Localizer.translate(title));
		dialog.setModal(true);

		WrappedLabel wl = new WrappedLabel(Localizer.translate(msg));
		wl.setFont(Fonts.defaultFont);
		LabelledControl button1 = null;
		LabelledControl button2 = null;
		LabelledControl button3 = null;
		button1 = Widgets.createButton(Localizer.translate(b1));
		button1.setActionCommand("CMD0XX");

		// Declared with var so the anonymous type is kept and its public result field can be set
		// and read below.
		var I = new ActionListener()
		{
			public int result;
			public BoundedComponent target = dialog;

			public void actionPerformed(ActionEvent e)
			{
				String arg = e.getActionCommand();
				if(arg.equals("CMD0XX"))
					result =  0;
				else if(arg.equals("CMD1XX"))
					result =  1;
				else if(arg.equals("CMD2XX"))
					result =  2;
				else if(arg.equals("CMD3XX"))
					result =  3;
				else
					result =  -1;

				target.setVisible(false);
			}
		};
		button1.addActionListener(I);
		button2 = Widgets.createButton(Localizer.translate(b2));
		button2.setActionCommand("CMD1XX");
		button2.addActionListener(I);
		button3 = Widgets.createButton(Localizer.translate(b3));
		button3.setActionCommand("CMD2XX");
		button3.addActionListener(I);

		dialog.addConstrained("cN",wl);
		dialog.addConstrained("+c*",button1);
		dialog.addConstrained("c",button2);
		dialog.addConstrained("c+n+n",button3);

		dialog.pack();
		centerOver(dialog);

		Component defCmp = null;
		switch(deflt)
		{
			case 0:
				defCmp = (Component) button1;
				break;
			case 1:
				defCmp = (Component) button2;
				break;
			case 2:
				defCmp = (Component) button3;
				break;
		}

		// Preset after the buttons are wired: closing the window fires no action, so this value
		// survives, e.g. dfID 2 and a closed window return 2.
		I.result = dfID;
		WindowCloseHandler wh;
		if(defCmp == null)
			wh = WindowCloseHandler.getInstance();
		else
			wh = new WindowCloseHandler(false, defCmp);
		dialog.addWindowListener(wh);
		dialog.show();
		dialog.removeWindowListener(wh);

		return I.result;
	}


	/**
	 * Same scheme as chooseFromThree with two buttons: returns 0 or 1, or dfID on close; deflt
	 * other than 0 or 1 uses the shared close handler.
	 */
	public static int chooseFromTwo(String title, String msg, String b1, String b2, int deflt, int dfID)
	{

		final BoundedComponent dialog = Widgets.createDialog(ImageCache.getFrame(),null);
		dialog.setTitle(Localizer.translate(title));
		dialog.setModal(true);

		WrappedLabel wl = new WrappedLabel(Localizer.translate(msg));
		wl.setFont(Fonts.defaultFont);
		LabelledControl button1 = null;
		LabelledControl button2 = null;
		button1 = Widgets.createButton(Localizer.translate(b1));
		button1.setActionCommand("CMD0XX");
		var I = new ActionListener()
		{
			public int result;
			public BoundedComponent target = dialog;

			public void actionPerformed(ActionEvent e)
			{
				String arg = e.getActionCommand();
				if(arg.equals("CMD0XX"))
					result =  0;
				else if(arg.equals("CMD1XX"))
					result =  1;
				else if(arg.equals("CMD2XX"))
					result =  2;
				else if(arg.equals("CMD3XX"))
					result =  3;
				else
					result =  -1;

				target.setVisible(false);
			}
		};
		button1.addActionListener(I);
		button2 = Widgets.createButton(Localizer.translate(b2));
		button2.setActionCommand("CMD1XX");
		button2.addActionListener(I);

		dialog.addConstrained("cn",wl);
		dialog.addConstrained("*c",button1);
		dialog.addConstrained("c",button2);

		dialog.pack();
		centerOver(dialog);

		Component dfc = null;
		switch(deflt)
		{
			case 0:
				dfc = (Component) button1;
				break;
			case 1:
				dfc = (Component) button2;
				break;
		}

		I.result = dfID;
		WindowCloseHandler wh;
		if(dfc==null)
			wh = WindowCloseHandler.getInstance();
		else
			wh = new WindowCloseHandler(false,dfc);
		dialog.addWindowListener(wh);
		dialog.show();
		dialog.removeWindowListener(wh);
		return I.result;
	}


	/**
	 * The parent must be a Window. If its screen location cannot be read, for instance because it
	 * is not showing, the dialog keeps its position. Otherwise the halves use integer division: an
	 * 800x600 parent at (100,50) and a 200x100 dialog give (400,300).
	 */
	public static void centerOver(BoundedComponent what)
	{
		Window parent = (Window)what.getParent();
		Point l=null;
		try
		{
			l = parent.getLocationOnScreen();
		}
		catch(Exception e)
		{
			return;
		}
		Dimension psize;
		psize = parent.getSize();
		Dimension size;
		size = what.getSize();
		what.setLocation((l.x+(psize.width-size.width)/2),(l.y+(psize.height-size.height)/2));
	}

	public static void showError(Exception e)
	{
		showErrorDetails(e, new StringBuffer());
	}

	/**
	 * Prints the trace to standard error and appends it to details, so the caller's buffer changes
	 * and any text it held already appears above the trace in the text area.
	 */
	public static void showErrorDetails(Exception e, StringBuffer details)
	{
		e.printStackTrace();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);

		details.append(sw.toString());

		final BoundedComponent dialog = Widgets.createDialog(ImageCache.getFrame(), null);
		dialog.setTitle("Internal Error");
		dialog.setLayoutManager(new EasyLayout());
		dialog.setModal(true);

		Enableable wl = Widgets.createLabel("Please report the following at http://beta.example");
		DisplayMarker ta = Widgets.createTextArea(details.toString(), 20, 60, 0);
		LabelledControl l = Widgets.createButton(Localizer.translate("OK"));
		l.setActionCommand("CMD0XX");
		ActionListener I = new ActionListener()
		{
			public int result;
			public BoundedComponent target = dialog;

			public void actionPerformed(ActionEvent e)
			{
				String arg = e.getActionCommand();
				if(arg.equals("CMD0XX"))
					result =  0;
				else if(arg.equals("CMD1XX"))
					result =  1;
				else if(arg.equals("CMD2XX"))
					result =  2;
				else if(arg.equals("CMD3XX"))
					result =  3;
				else
					result =  -1;

				target.setVisible(false);
			}
		};
		l.addActionListener(I);
		WindowCloseHandler wh;
		dialog.addWindowListener(wh = new WindowCloseHandler(false, (Component) l));
		dialog.addConstrained("c*+n",wl);
		dialog.addConstrained("Cn",ta);
		dialog.addConstrained("*c*n",l);

		dialog.pack();
		centerOver(dialog);
		dialog.show();
		dialog.removeWindowListener(wh);
	}


}
