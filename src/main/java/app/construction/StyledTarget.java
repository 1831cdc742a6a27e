package app.construction;

/**
 * Style setters for a target, plus registering element listeners.
 */
public interface StyledTarget extends ParamSource {

  void setLineWidth(int i);

  void setPointSize(int i);

  void setFilled(boolean b);


	public void addElementListener(ElementListener el);
}
