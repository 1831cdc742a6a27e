package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A button which contains an image. Instead of using a background color a
 * pressed down image can be specified as well.
 */

public class ImageButton extends Component implements MouseListener,
		LabelledControl, MouseMotionListener, FocusListener, KeyListener {

	/**
	 * Stores the image which will be displayed when this button is pressed.
	 */
	private Image pressedImage;

	/**
	 * Stores the image which will be displayed when this button is released.
	 */
	private Image normalImage;

	/**
	 * Stores the image which will be displayed when the mouse moves over this
	 * button.
	 */
	private Image hoverImage;

	/**
	 * The background color of this button when it is active or pressed.
	 */
	public Color pressedColor;

	/**
	 * The background color of this button when it is neither active nor
	 * pressed.
	 */
	public Color normalColor;

	/**
	 * Stores the size of the button.
	 */
	public Dimension size = new Dimension();

	/**
	 * List of ActionListeners.
	 */
	private Vector listeners = new Vector();

	/**
	 * Action command sent to the listeners.
	 */
	private String actionCommand;

	/**
	 * If this variable is not <b>null</b>, the label string draw on the button
	 * instead of the image.
	 */
	public String label;

	/**
	 * Toolbar tooltip
	 */
	private String toolTip = null;

	/**
	 * Position to put the tooltip.
	 */
	private Point screenLocation;

	/**
	 * Font to draw the label.
	 */
	private Font labelFont;

	/**
	 * The button is still active
	 */
	public boolean active = false;

	/**
	 * The button is still pressed
	 */
	public boolean pressed = false;

	/**
	 * The mouse is over the button, but isn't pressed.
	 */
	private boolean hovering = false;

	/**
	 * A mouse press on the button has started and not yet been released.
	 */
	private boolean armed = false;

	/**
	 * The button has the input focus.
	 */
	public boolean focused = false;

	/**
	 * X-Position of the label.
	 */
	private int labelX;

	/**
	 * Y-Position of the label.
	 */
	private int labelY;

	/**
	 * The surrounding frame.
	 */
	private Frame ownerFrame;

	private double imageScale;

	/**
	 * Creates a new ImageButton which will be neither pressed nor armed. All
	 * variables used to keep track (<i>active</i>, <i>hovering </i> and
	 * <i>armed </i>) will be set to <b>false</b>.
	 */
	public ImageButton() {
		// Scales every image size, e.g. a 32x24 image at 1.5 gives 48x36.
		imageScale = Settings.getDouble("cinderella.imagebutton.scale", 1.0);

		pressedColor = new Color(152, 152, 152);
		normalColor = new Color(192, 192, 192);

		labelFont = Fonts.defaultFont;

		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		addKeyListener(this);
	}

	public ImageButton(String aLabel) {
		this();

		setLabel(aLabel);
	}

	public ImageButton(String aLabel, String path) {
		this();
		// A null or empty path makes a text button.
		if (path == null || path.equals("")) {
			setLabel(aLabel);
		} else {
			loadImages(path);
		}
	}

	/**
	 * Construct ImageButton from label and image. Creates all images needed.
	 */
	public ImageButton(String aLabel, Image image) {
		// The label is set first. Once images are set, paint draws the image instead of the label,
		// and size comes from the last image set.
		this(aLabel);

		setAllImages(image);
	}

	private void setAllImages(Image image) {
		// Normal uses the off background, pressed the on background and hover the disabled
		// background.
		setNormalImage(ImageCache.toOffIcon(image));
		setPressedImage(ImageCache.toOnIcon(image));
		setHoverImage(ImageCache.toDisabledIcon(image));
	}

	/**
	 * Get the label of the button.
	 */

	public String getLabel() {
		return label;
	}

	/**
	 * Load all images needed.
	 */

	public void loadImages(String s) {
		setNormalImage(ImageCache.getOffImage(s));
		setPressedImage(ImageCache.getImage(s));
		setHoverImage(ImageCache.getDisabledImage(s));
	}

	/**
	 * The important paint method.
	 */
	public void paint(Graphics g) {
		int w = size.width;
		int h = size.height;

		if (normalImage != null) {
			// Active or pressed wins over hovering. The label is ignored whenever a normal image
			// exists.
			g.drawImage(active || pressed ? pressedImage
					: (hovering ? hoverImage : normalImage), 0, 0, w, h, this);
		} else {
			g.setFont(labelFont);

			if (active || pressed) {
				g.setColor(pressedColor);
			} else {
				g.setColor(normalColor);
			}

			g.fillRect(0, 0, w, h);

			g.setColor(Color.lightGray);
			// Text buttons always get a border; a button with neither label nor image gets one
			// only when active or pressed.
			if (label != null || active || pressed) {
				g.draw3DRect(0, 0, w - 1, h - 1, false);
				g.draw3DRect(1, 1, w - 3, h - 3, true);
			}

			if (label != null) {
				g.setColor(Color.black);
				g.drawString(label, labelX, labelY);
			}
		}

		if (focused) {
			g.setColor(Color.white);
			g.drawRect(2, 2, size.width - 4, size.height - 4);
		}
	}

	/**
	 * Paints without clearing first.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Setter for the field <b>pressedImage</b>.
	 */
	public void setPressedImage(Image pressedImage) {
		this.pressedImage = pressedImage;
		resizeTo(pressedImage);
	}

	/**
	 * Setter for the field <b>hoverImage</b>.
	 */
	public void setHoverImage(Image hoverImage) {
		this.hoverImage = hoverImage;
		resizeTo(hoverImage);
	}

	/**
	 * Setter for the field <b>normalImage</b>.
	 */
	public void setNormalImage(Image normalImage) {
		this.normalImage = normalImage;
		resizeTo(normalImage);
	}

	private void resizeTo(Image image) {
		// A null image leaves the size unchanged; otherwise the size follows this image scaled by
		// imageScale.
		if (image != null) {
			size.width = (int) (image.getWidth(this) * imageScale);
			size.height = (int) (image.getHeight(this) * imageScale);
			setSize(size);
		}
	}

	/**
	 * Callback function executed when a mouse button is pressed. Sets the
	 * button to going to be pressed.
	 */
	public void mousePressed(MouseEvent e) {
		// Hides the tooltip for the duration of the press; mouseMoved resumes it.
		PopupHost.pause();
		// A press while still armed is first handled as a release, which may fire an action, and
		// then the button re-arms.
		if (armed)
			mouseReleased(e);
		if (!armed) {
			armed = true;
			pressed = true;
			repaint();
		}
	}

	/**
	 * Implements method from MouseMotionListener.
	 */
	public void mouseDragged(MouseEvent evt) {
		// A drag with no press seen arms the button first. pressed then follows whether the
		// pointer is inside, so dragging out releases the look.
		if (!armed)
			mousePressed(evt);
		if (pressed != contains(evt.getPoint())) {
			pressed = !pressed;
			repaint();
		}
	}

	/**
	 * Withdraw the pushed button state.
	 */
	public void mouseReleased(MouseEvent e) {
		// The action fires only if the release point lies inside the button; pressed is cleared
		// afterwards.
		if (!armed)
			mousePressed(e);
		armed = false;
		pressed = contains(e.getPoint());
		if (pressed) {
			pressed = false;
			fireAction(e);
		}
		repaint();
	}

	/**
	 * Activate a button.
	 */
	private void activate() {
		// Becoming active clears pressed; a repaint happens only when the state changes.
		if (!active || pressed) {
			active = true;
			pressed = false;
			repaint();
		}
	}

	/**
	 * Deactivate a button.
	 */
	private void deactivate() {
		if (active || pressed) {
			active = false;
			pressed = false;
			repaint();
		}
	}

	public void setActive(boolean state) {
		if (state) {
			activate();
		} else {
			deactivate();
		}
	}

	/**
	 * Returns the preferred size of the object. Implementation of the abstract
	 * class Component.
	 */
	public Dimension getPreferredSize() {
		return size;
	}

	/**
	 * Set the text of the button.
	 */
	public void setLabel(String aLabel) {
		label = aLabel;

		FontMetrics fontMetrics = Fonts.metrics;
		// Text plus a 7 px margin on each side. A 50 px wide label gives a 64 px wide button.
		size.width = fontMetrics.stringWidth(aLabel) + 14;
		size.height = Fonts.ascent + Fonts.descent + 14;
		labelX = 7;
		labelY = Fonts.ascent + 7;

		// The first label becomes the action command unless one was set earlier.
		if (actionCommand == null) {
			actionCommand = aLabel;
		}
	}

	/**
	 * Set the action command sent to the listeners.
	 */
	public void setActionCommand(String aCommand) {
		actionCommand = aCommand;
	}

	/**
	 * Add an <i>ActionListener</i> to the button listener list.
	 */
	public void addActionListener(ActionListener aListener) {
		listeners.addElement(aListener);
	}

	/**
	 * Notifies all listeners that the button was clicked.
	 */
	private void fireAction(MouseEvent evt) {
		PopupHost.pause();
		Vector bList;
		synchronized (listeners) {
			// Dispatch runs over a copy, so a listener added during dispatch misses this event.
			// Each listener gets its own ActionEvent.
			bList = (Vector) listeners.clone();
		}

		for (int index = 0; index < bList.size(); ++index) {
			ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					actionCommand, evt.getModifiers());

			((ActionListener) bList.elementAt(index)).actionPerformed(e);
		}
	}

	/**
	 * Sets the ToolTip Text.
	 */
	public void setToolTipText(String aText) {
		toolTip = aText;
	}

	/**
	 * Set the ToolTip text and make the ToolTip visible.
	 */
	public void mouseEntered(MouseEvent e) {
		if (ownerFrame == null) {
			// Looked up on the first entry and then kept. It also becomes the frame ImageCache
			// loads into.
			ownerFrame = FrameUtil.frameOf(e);
		}

		ImageCache.setFrame(ownerFrame);

		// getLocationOnScreen throws unless the component is showing.
		if (isShowing()) {
			PopupHost.init(computeTooltipLocation(), ownerFrame);
		}
		PopupHost.showMessage(toolTip);
		hovering = true;
		repaint();
	}

	/**
	 * Pauses the tooltip.
	 */
	public void mouseClicked(MouseEvent e) {
		PopupHost.pause();
	}

	/**
	 * Set the ToolTip text to <b>null</b> (hide ToolTip).
	 */
	public void mouseExited(MouseEvent e) {
		PopupHost.showMessage(null);
		hovering = false;
		repaint();
	}

	/**
	 * Gets called from MouseMotionListener.
	 */
	public void mouseMoved(MouseEvent e) {
		PopupHost.resume();
	}

	/**
	 * Computes the position where the tooltip will be shown.
	 */
	private Point computeTooltipLocation() {
		screenLocation = getLocationOnScreen();
		// Places the tooltip at 3/4 of the width and 10 px below the bottom. A 40x30 button at
		// (100, 200) gives (130, 240).
		screenLocation.x += getSize().width * 3 / 4;
		screenLocation.y += getSize().height + 10;

		return screenLocation;
	}

	/**
	 * @see java.awt.Component#isFocusTraversable()
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		focused = true;
		repaint();
	}

	/**
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		focused = false;
		repaint();
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
		}
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
		}
	}

}
