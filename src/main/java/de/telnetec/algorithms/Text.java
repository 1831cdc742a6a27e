package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.AttributeReader;
import app.construction.PointElement;
import app.construction.TextElement;
import app.construction.TextObject;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * A text in the construction that can refer to elements. In the text, @$ followed by a name
 * stands for the name of that element and @# for its value (an angle in degrees); the name is
 * written in double quotes, @$"A", or bare, @$A, where it ends at the first character that is no
 * letter, digit, '_' or '''. The elements referred to are the inputs, so the text is updated when
 * they move; names are looked up in the construction the text belongs to, and the kernel sets the
 * text again once it is inserted there.
 */
public class Text extends AbstractAlgorithm implements TextObject {

  public TextElement textElement;

  public String text = "";

  /**
   * The pieces of the text: Strings, and References for @$ and @#. parse replaces the list whole,
   * so a paint on the job thread never reads it half built.
   */
  private volatile Vector parts = new Vector();

  /** A reference to an element by name; value for @#, the name for @$. */
  private static class Reference {
    boolean value;
    String name;
    PGElement element;
  }

  /** The element that shows the text; LabelText shows it as a label. */
  protected TextElement newTextElement() {
    return new TextElement();
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    textElement = newTextElement();
    textElement.forceVisible = true;
    outputs = new PGElement[] {textElement};
    textElement.construction = this;
    return outputs;
  }

  /** The text element, which the modes dock to the element the text belongs at. */
  public TextElement getAppearance() {
    return (TextElement) getOutput()[0];
  }

  public String getText() {
    return text;
  }

  /** Takes the text, finds the elements it refers to and shows it. */
  public void setText(String t) {
    text = t;
    parse();
    updateDisplay(null);
  }

  /** A text is read as it is; there are no other types. */
  public void setType(int type) {
  }

  public boolean dependsOn(PGElement e) {
    for (int i = 0; i < inputs.length; i++) {
      if (inputs[i] == e) return true;
    }
    return false;
  }

  /**
   * Docked by a mode (layer 1, DragTool2.attachElement), the text hangs from the element it is
   * docked to, as EditableText and Calculation do; then its pieces are filled in.
   */
  public void recompute() {
    if (textElement != null && textElement.getLayer() == 1 && textElement.dockTarget != null
        && textElement.dockTarget.computeVector(textElement) != null) {
      textElement.labelPoint.assign(textElement.dockTarget.computeVector(textElement));
    }
    updateDisplay(null);
  }

  /** Writes the text with names and values filled in; values in the reader's precision. */
  public void updateDisplay(AttributeReader reader) {
    if (textElement == null) return;
    if (reader == null) reader = AttributeReader.DEFAULT;
    StringBuffer sb = new StringBuffer();
    Vector parts = this.parts;
    for (int i = 0; i < parts.size(); i++) {
      Object part = parts.elementAt(i);
      if (part instanceof String) {
        sb.append((String) part);
        continue;
      }
      Reference ref = (Reference) part;
      if (ref.element == null) {
        sb.append(ref.name);
      } else if (!ref.value) {
        sb.append(ref.element.getDisplayName() != null ? ref.element.getDisplayName() : ref.name);
      } else if (ref.element instanceof PointElement && ((PointElement) ref.element).coefficient != null) {
        Complex a = ((PointElement) ref.element).coefficient;
        sb.append(Complex.format(a.re * 180 / Math.PI, a.im * 180 / Math.PI, reader)).append('\u00b0');
      } else {
        sb.append(ref.element.getValueString(reader));
      }
    }
    textElement.label = sb.toString();
  }

  /** Splits the text into its pieces and makes the elements referred to the inputs. */
  private void parse() {
    Vector parts = new Vector();
    Vector found = new Vector();
    StringBuffer literal = new StringBuffer();
    int i = 0;
    int n = text.length();
    while (i < n) {
      char c = text.charAt(i);
      if (c == '@' && i + 1 < n && (text.charAt(i + 1) == '$' || text.charAt(i + 1) == '#')) {
        Reference ref = new Reference();
        ref.value = text.charAt(i + 1) == '#';
        int start = i + 2;
        int end;
        if (start < n && text.charAt(start) == '"') {
          end = text.indexOf('"', start + 1);
          if (end < 0) end = n;
          ref.name = text.substring(start + 1, end);
          i = Math.min(n, end + 1);
        } else {
          end = start;
          while (end < n && (Character.isLetterOrDigit(text.charAt(end))
              || text.charAt(end) == '_' || text.charAt(end) == '\'')) {
            end++;
          }
          ref.name = text.substring(start, end);
          i = end;
        }
        ref.element = lookup(ref.name);
        if (ref.element != null && !found.contains(ref.element)) {
          found.addElement(ref.element);
        }
        if (literal.length() > 0) {
          parts.addElement(literal.toString());
          literal.setLength(0);
        }
        parts.addElement(ref);
      } else {
        literal.append(c);
        i++;
      }
    }
    if (literal.length() > 0) {
      parts.addElement(literal.toString());
    }
    this.parts = parts;
    // docked (layer 1), the text is recomputed with the element it hangs from
    if (textElement != null && textElement.getLayer() == 1 && textElement.dockTarget != null
        && !found.contains(textElement.dockTarget)) {
      found.addElement(textElement.dockTarget);
    }
    PGElement[] in = new PGElement[found.size()];
    found.copyInto(in);
    setInputs(in);
  }

  /** The element of that name in the construction of the text; null before it is inserted. */
  private PGElement lookup(String name) {
    if (textElement == null || textElement.getNamespace() == null || name.length() == 0) {
      return null;
    }
    return textElement.getNamespace().lookup(name);
  }

  public String toDescription(AttributeReader reader) {
    return text;
  }
}
