/*
 * Prints the operand's source text and its value to the kernel's settings output as "text ==>
 * value", and returns null every time. It prints nothing when kernel.enabled is false. A null
 * value prints as ___, missing source text prints as ???, and a missing operand prints only ___.
 * evaluated becomes true once an operand has actually been evaluated.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpErr extends Unary
{
    public OpErr(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public boolean evaluated = false;

    public Element getResultType()
    {
        if (kernel.enabled)
        {
            if (operand == null)
            {
                kernel.getSettings().println("___");
                return null;
            }
            else
            {
                evaluated = true;
                Element res = operand.getResultType();
                String result = "___";
                if (res != null)
                {
                    result = res.describe();
                }
                if (operand.getText() != null)
                {
                    kernel.getSettings().println
                    (operand.getText() + " ==> " + result);
                }
                else
                {
                    kernel.getSettings().println("??? ==> " + result);
                }
            }
        }
        return null;
    }
}
