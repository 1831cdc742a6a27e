package de.telnetec.algorithms;

import app.construction.LabelPG;
import app.construction.TextElement;

import de.telnetec.geometry.PGElement;

/**
 * The label of an element: a text, usually its name, shown by a label element that knows the
 * element it labels.
 */
public class LabelText extends Text {

  protected TextElement newTextElement() {
    return new LabelPG();
  }

  /** The element this text labels, or null. */
  public PGElement getLabeledElement() {
    return ((LabelPG) getOutput()[0]).getLabelFor();
  }
}
