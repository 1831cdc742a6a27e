package app.construction;

/**
 * A paint target that can be observed and switched on or off.
 */
public interface Enableable extends PaintTarget, Observable2 {
	public void setEnabled(boolean state);

	/**
	 * Shows the control emphasised, e.g. a label in bold.
	 */
	public void setHighlighted(boolean highlighted);
}
