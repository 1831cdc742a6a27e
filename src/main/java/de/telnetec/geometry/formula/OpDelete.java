/*
 * Deletes a kind-11 element from the construction context. If the element's extension is a Mass
 * with a velocity, that velocity's behavior and target are deleted with it. Nothing happens while
 * the context is disabled, and the result is always null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

public class OpDelete extends Unary {

  public OpDelete(CindyScriptCompiler kernel) {
    super(kernel);
  }

  @Override
  public Element getResultType() {
    Thread.dumpStack();
    if (operand == null || !kernel.getConstructionContext().enabled)
      return null;

    Element value = operand.getResultType();

    if (value != null && value.getKind() == 11) {
      ArrayList list = new ArrayList(1);
      list.add(value);

      PGElement point = (PGElement) value;
      if (point.getExtensions() instanceof Mass) {
        Mass mass = (Mass) point.getExtensions();
        Velocity velocity = mass.velocity;
        if (velocity != null) {
          list.add(velocity.behavior);
          list.add(velocity.target);
        }
      }

      // The context is switched off around deleteElements and switched back on afterwards; the
      // guard at the top returns early whenever it is off.
      kernel.getConstructionContext().enabled = false;
      kernel.getConstructionContext().deleteElements(list);
      kernel.getConstructionContext().enabled = true;
    }

    return null;
  }
}
