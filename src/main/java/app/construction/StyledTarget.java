package app.construction;

import java.awt.Color;

/**
 * Style setters for a target, plus registering element listeners.
 */
public interface StyledTarget extends ParamSource {

  void setLineWidth(int i);

  void setPointSize(int i);

  void setFilled(boolean b);


	public void addElementListener(ElementListener el);

  /**
   * Preferred width and height of the control and the colour of its bar.
   */
  void configure(int width, int height, Color c);
}
