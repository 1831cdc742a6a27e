package app.construction;

public class ComponentFactory extends WidgetFactory {
  
  /**
   * Each call returns a new instance; panels always get an EasyLayout.
   */
  public LayoutContainer createPanel() {
    SynchronizedContainer panel = new DefaultPanel();
    panel.setLayout(new EasyLayout());
    return panel;
  }
  
  public FrameHost createLabel(String text) {
    return new MainFrame(text);
  }
  
  /**
   * All three createSlider overloads build a NumberField; the variable forms pass the variable
   * along.
   */
  public TextInput createSlider(int value) {
    return new NumberField(value);
  }
  
  public TextInput createSlider(ObservableNumber var, int value) {
    return new NumberField(var, value);
  }
  
  public TextInput createSlider(ObservableValue var, int value) {
    return new NumberField(var, value);
  }
  
  public ViewComponent createField(String text) {
    return new OptionCheckBox(text);
  }
  
  public SelectableList createCanvas() {
    return new DefaultSelectableList();
  }
  
  public LabelledControl createButton(String action) {
    return new TextButton(action);
  }
  
}
