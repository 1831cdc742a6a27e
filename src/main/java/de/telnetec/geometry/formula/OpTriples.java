/*
 * Returns every three-item combination of a list in index order, each as a new three-element
 * Matrix2, inside the list from asPoints. A list of n items gives n(n-1)(n-2)/6 triples: 4 items
 * give (0,1,2), (0,1,3), (0,2,3), (1,2,3). Fewer than 3 items give an empty list, and non-list
 * input gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

public class OpTriples extends Unary {

    public OpTriples(CindyScriptCompiler kernel) {
        super(kernel);
    }

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (operand == null)
            return null;

        Element v0 = vectorOf(operand.getResultType());
        if (v0 != null && v0.getKind() == 14) {
            Matrix2 result = asPoints();

            Matrix2 v = (Matrix2) v0;

            Element a1, a2, a3;

            for (int i = 0; i < v.size() - 2; i++) {
                a1 = ((Element) v.get(i));

                for (int j = i + 1; j < v.size() - 1; j++) {
                    a2 = ((Element) v.get(j));

                    for (int k = j + 1; k < v.size(); k++) {
                        a3 = ((Element) v.get(k));

                        Matrix2 right = new Matrix2();
                        right.add(a1);
                        right.add(a2);
                        right.add(a3);
                        result.add(right);
                    }
                }
            }

            return result;
        }
        return null;
    }

}
