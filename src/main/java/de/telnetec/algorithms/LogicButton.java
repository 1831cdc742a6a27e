package de.telnetec.algorithms;

import app.construction.ButtonBase;
import app.construction.TextBox;
import app.construction.TextElement;

import de.telnetec.geometry.PGElement;

/**
 * A push button in the construction, a logic input: it is on while the mouse holds it down. Its
 * element is a box that shows the caption, raised or pressed; the caption is the name of the
 * button element. The indicator of the button is lit while it is pressed.
 */
public class LogicButton extends ButtonBase {

  /** The text inside the box. */
  public TextElement caption = new TextElement();

  /** Whether the button is held down. */
  public State state = new State();

  public TextBox box;

  /** The state of a button. */
  public static class State {
    public boolean pressed;
  }

  public PGElement[] createElements() {
    if (outputs != null && outputs.length > 0) return outputs;
    box = new TextBox();
    outputs = new PGElement[] {box};
    box.construction = this;
    caption.construction = this;
    return outputs;
  }

  public void press() {
    state.pressed = true;
    recompute();
    refresh();
  }

  public void release() {
    state.pressed = false;
    recompute();
    refresh();
  }

  /** The indicator follows the state, the caption the name of the box. */
  public void updateState() {
    indicator.setActive(state.pressed);
    if (box != null) {
      caption.label = box.getNameOrUnderscore();
    }
  }
}
