/*
 * Mirrors construction elements as Python variables in an interpreter: each display name becomes
 * an identifier bound to a CindyObject, and Point2 elements are also appended to the Python list
 * allpoints, which must already exist. bindAll binds a whole construction at once, while the
 * instance methods add or remove single bindings and keep the name-to-object map that getObject
 * reads.
 */
package app.construction;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

import java.util.HashMap;
import java.util.Hashtable;

import org.python.util.PythonInterpreter;

public class PythonBinder extends EventNotifier {
    
    public PythonBinder(Document cfw, PythonInterpreter interInterpreter) {
        this.doc = cfw;
        this.interpreter = interInterpreter;
    }

    private HashMap objectsByName = new HashMap();

    public void removeLabel(Kernel k, PGElement e) {
        String unix_id = toPythonName(e.getDisplayName());
        CindyObject pe = new CindyObject(doc, e);

        objectsByName.put(unix_id, pe);
        interpreter.set(unix_id, pe);
        if (e instanceof Point2)
            interpreter.exec("allpoints.append(" + unix_id + ")");
    }

    // turns an element name into a valid Python identifier
    private static String toPythonName(String name) {
        StringBuffer result = new StringBuffer(name.length() + 4);

        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);

            // Letters are kept, digits only after the first character, a quote becomes _I, an
            // underscore is doubled, and anything else becomes its char code between underscores;
            // e.g. A' gives A_I and 1a gives _49_a.
            if (Character.isLetter(ch) || (i > 0 && Character.isDigit(ch)))
                result.append(ch);
            else if (ch == '\'')
                result.append("_I");
            else if (ch == '_')
                result.append("__");
            else {
                result.append('_').append((int) ch).append('_');
            }
        }
        return result.toString();
    }

    public void setLabelText(Kernel k, PGElement e, String label) {
        if (e instanceof Point2)
            interpreter.exec("allpoints.remove(" + toPythonName(label) + ")");
        // The binding is removed under the converted label, so label must be the name the element
        // was bound with.
        interpreter.getLocals().__delitem__(toPythonName(label).intern());
        objectsByName.remove(toPythonName(label));
    }

    public static void bindAll(PythonInterpreter inerInterpreter, Document cfw) {
        Hashtable labels = cfw.construction.snapshotLabels();

        for (Object o : labels.keySet()) {
            PGElement e = (PGElement) labels.get(o);
            inerInterpreter.set(toPythonName(e.getDisplayName()), new CindyObject(cfw, e));
            if (e instanceof Point2)
                inerInterpreter.exec("allpoints.append(" + toPythonName(e.getDisplayName()) + ")");
        }
    }

    private final Document doc;
    private PythonInterpreter interpreter;

    public CindyObject getObject(String name) {
        return (CindyObject) objectsByName.get(toPythonName(name));
    }
}
