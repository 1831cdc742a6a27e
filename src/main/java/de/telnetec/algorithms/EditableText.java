package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.CompiledCode;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.AttributeReader;
import app.construction.TextElement2;
import app.construction.TextObject;

import de.telnetec.geometry.PGElement;

public class EditableText extends AbstractAlgorithm implements TextObject {
  
  
  public TextElement2 textElement;
  public int textLength = 10;
	public CompiledCode fillStyle = null, strokeStyle = null;

  public String text = "";
  public int selectionStart;
  public int maxWidth = 300;
  
  public int getMaxWidth() { return maxWidth; }
  public void setMaxWidth(int mw) { maxWidth = mw; }

  public void setSelectionStart(int s) {
    selectionStart = s;
  }
  
  public boolean isEditable(PGElement e) {
    return false;
  }

  /**
   * onElementAdded sets the label position as input. The final setInputs then replaces it with an
   * empty array, so the algorithm ends up with no inputs.
   */
  public void setTextAndRefresh(String s) {
    if (textElement.dockTarget != null) {
      onElementAdded(textElement.dockTarget);
    }
    setText(s);
    setInputs(new PGElement[0]);
  }

	public String getText() { return text; }


  public void setText(String t) {
    text = t;
  }

  public PGElement[] createElements() {
    textElement = new TextElement2();
    textElement.forceVisible = true;
    outputs = new PGElement[]{ textElement };
    textElement.construction = this;
    return outputs;
  }

  
  public void recompute() {
    // The label follows its anchor only when exactly one label is present.
    if (textElement.getLayer() == 1) {
      textElement.labelPoint.assign(textElement.dockTarget.computeVector(textElement));
    }
    // This is measured from label, which updateDisplay fills from text, so it reflects the last
    // applied text. The start value 10 lasts only until the first recompute.
    textLength = textElement.label.length();
  }
  

  public void updateDisplay(AttributeReader f) {
    // Does nothing until createElements has made the element.
    if (textElement == null) return;
    textElement.label = text;
  }
  
  
  /** Plain text has one type only; the type a script gives is not kept. */
  public void setType(int type) {
  }

  /** The text depends on the element its label is placed at, which is its input. */
  public boolean dependsOn(PGElement e) {
    for (int i = 0; i < inputs.length; i++) {
      if (inputs[i] == e) return true;
    }
    return false;
  }

  public void onElementAdded(PGElement e) {
    setInputs(new PGElement[] { e });
  }
  
  public void applyOutputs(ElementType t, EvalState s) { }
  public void unapplyOutputs(ElementType t, EvalState s) { }

  public String toDescription(AttributeReader f) {
    return text;
  }
}
