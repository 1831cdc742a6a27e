/*
 * Answers each request with one concrete widget: a panel with EasyLayout for the status area,
 * NumberField inputs that are bare or bound to an observable, a check box, a default selectable
 * list and a labelled button.
 */
package app.construction;

public class ComponentFactory extends WidgetFactory {
  
  public LayoutContainer getStatus() {
    SynchronizedContainer panel = new DefaultPanel();
    panel.setLayout(new EasyLayout());
    return panel;
  }
  
  /**
   * Despite its name, this hands the text to a new MainFrame.
   */
  public FrameHost findFont(String text) {
    return new MainFrame(text);
  }
  
  public TextInput createInput(int value) {
    return new NumberField(value);
  }
  
  public TextInput createInput(ObservableNumber var, int value) {
    return new NumberField(var, value);
  }
  
  public TextInput createInput(ObservableValue var, int value) {
    return new NumberField(var, value);
  }
  
  public ViewComponent createComponent(String text) {
    return new OptionCheckBox(text);
  }
  
  public SelectableList createSelectableList() {
    return new DefaultSelectableList();
  }
  
  public LabelledControl createLabelled(String action) {
    return new CinderellaButton(action);
  }
  
}
