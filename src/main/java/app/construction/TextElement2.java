/*
 * Text element whose setters push the text or width into its construction, cast to EditableText,
 * and then call update.
 */
package app.construction;

import de.telnetec.algorithms.EditableText;
import de.telnetec.math.Complex;

public class TextElement2 extends TextElement {

  public ElementView createRenderer(ElementVisitor visitor) {
    return visitor.createRenderer(this);
  }

  public void setText(String s) {
    label = s;
    ((EditableText)construction).setTextAndRefresh(s);
    ((EditableText)construction).setText(s);
    construction.update();
  }

  public void setWidth(Complex width) {
    ((EditableText)construction).setMaxWidth( (int) (width.re));
    construction.update();
  }

}
