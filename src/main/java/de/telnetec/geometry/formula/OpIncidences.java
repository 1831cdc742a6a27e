/*
 * Returns a Matrix2 from asPoints. When kernel.enabled is set and the operand is a kind-11
 * element, it also adds every entry of that PGElement's inputList whose appearance is not null. An
 * abort gives null, and any other operand leaves the list as asPoints returned it.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class OpIncidences extends Unary {

    public OpIncidences(CindyScriptCompiler k) {
        super(k);
    }

    public Element getResultType() {
        if (checkAborted())
            return null;
        Matrix2 out = asPoints();

        Element de = operand == null ? null : operand.getResultType();
        if (kernel.enabled) if (de != null && de.getKind() == 11) {
            Vector children = ((PGElement) de).inputList;
            for (int i = 0; i < children.size(); i++) {
                PGElement out1 = (PGElement) children.elementAt(i);
                if (out1.appearance != null)
                    out.add(out1);
            }
        }
        return out;
    }
}
