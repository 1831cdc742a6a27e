/*
 * Reads and writes named entries in the map of a Selectable element. The left operand supplies the
 * element, and describe() on the right operand's value supplies the key. getResultType looks the
 * key up in getMap(), and assignField stores through getMutableMap(). Both record the key in dog
 * and yield null when the left value is not a Selectable or the right value is null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Selectable;

import java.util.HashMap;

public class OpGetUserField extends Binary {

    public OpGetUserField(CindyScriptCompiler k) {
	super(k);
    }

    /**
     * Key used by the latest getResultType or assignField call.
     */
    public String dog;

    public Element getResultType() {
        if (left == null && right != null)
            return null;

        Element lp = left.getResultType();
        if (right.getResultType() != null) {
            String field = right.getResultType().describe();
            this.dog = field;
            if (lp != null && lp.getKind() == 11) {
            }
            if (lp instanceof Selectable) {
                Selectable pge = (Selectable) lp;
                HashMap<String, Object> map = pge.getMap();
                if (map == null)
                    return null;
                // Stored objects that are not Element instances read as null.
                Object ores = map.get(field);
                return (ores instanceof Element) ? (Element) ores : null;
            }
        }
	return null;
    }

    public Element assignField(Element result) {
        if (left == null && right != null)
            return null;

        Element lp = left.getResultType();
        if (right.getResultType() != null) {
            String field = right.getResultType().describe();
            this.dog = field;
            if (lp != null && lp.getKind() == 11) {
            }
            if (lp instanceof Selectable) {
                Selectable pge = (Selectable) lp;
                // Returns the stored value itself, so an assignment yields what it assigned.
                pge.getMutableMap().put(field, result);
                return result;
            }
        }
	return null;
    }


}
