/*
 * Takes the operand's textual description as a Java class name. It creates an instance of that
 * class through the no-argument constructor and wraps the instance in a JavaObject bound to the
 * kernel.
 */
package de.telnetec.geometry.formula;

import app.construction.JavaObject;
import app.construction.CindyScriptCompiler;
import app.construction.Element;

public class OpJava extends Unary {
    public OpJava(final CindyScriptCompiler coms) {
        super(coms);
    }

    public Element getResultType() {
        if (operand == null) {
            kernel.getSettings().println("___");
        }

        final Element content = resolve(operand);
        String name = null;

        if (content != null) {
            name = content.describe();
        }

        JavaObject result = null;

        // When no content resolves, there is no name, and the method returns null without loading
        // any class.
        if (name != null) {
            Object obj = null;
            try {
                // newInstance needs an accessible no-argument constructor. A missing class, an
                // abstract class or an inaccessible constructor lands in the catch and gives null;
                // any other exception reaches the caller.
                obj = Class.forName(name).newInstance();
            } catch (final InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
                return null;
            }
            result = new JavaObject(obj, kernel);
        }

        return result;
    }
}
