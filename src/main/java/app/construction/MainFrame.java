/*
 * A JFrame whose content pane uses an EasyLayout; displayable elements are added to it as AWT
 * components, with or without a position constraint.
 */
package app.construction;

import java.awt.Component;

import javax.swing.JFrame;

public class MainFrame extends JFrame implements FrameHost {

	public void removeMenuBar() {
		setMenuBar(null);
	}

	public MainFrame(String name) {
		super(name);
		getContentPane().setLayout(new EasyLayout());
	}

	public void addConstrained(String position, Displayable element) {
		getContentPane().add((Component) element, position);
	}

	public void addItem(Displayable element) {
		getContentPane().add((Component) element);
	}

	public void addComponent(Component comp) {
		getContentPane().add(comp);
	}

	public void replaceToolbar(Toolbar bar) {
		// Replacing the toolbar is not supported and always throws.
		throw new UnsupportedOperationException();
	}
}
