/*
 * Estimates the tangent of a term at the current value of a variable by evaluating the term a
 * small step above and below that value. The first argument is the sampled term and the second
 * gives the point value. The step is 0.0001 unless an "eps" modifier supplies another number. Both
 * samples must be numbers, or both must be lists that pass isSegment. Their vectors are crossed
 * and normalized into the reused tangent field, whose list form is returned; any other outcome
 * gives null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.FormulaNode;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Tangent of an expression, taken from its values a small step before and
 * after the current value of the variable.
 */
public class OpTangente extends Binary {

    public OpTangente(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public FormulaNode variable;

    public FormulaNode firstArg;

    public FormulaNode secondArg;

    public void bindOperands() {
        firstArg = left;
        secondArg = right;
        // The variable is looked up in the kernel's symbol table, and getResultType casts it to
        // Variable.
        variable = variableOf(kernel.symbolTable);
    }

    public Complex work = new Complex();

    public Complex scratch = new Complex();

    public Vec tangentBefore = new Vec();

    public Vec tangentAfter = new Vec();

    /**
     * getResultType resets this before readEpsilon runs, so a step read earlier never lingers when
     * no eps modifier applies.
     */
    public Complex epsilon = new Complex(0.0001);

    public Vec tangent = new Vec();

    /**
     * Calculate the value
     **/
    public Element getResultType() {
        if (left == null || right == null)
            return null;

        bindOperands();

        // determine dx
        epsilon.assign(0.0001);
        readEpsilon();

        ((Variable) variable).advance();

        boolean valid = false;
        if (secondArg.getResultType() != null) {
            // evaluate term at x + dx
            work.assign((Complex) secondArg.getResultType());
            // tangentBefore receives the sample at x + epsilon and tangentAfter the one at x -
            // epsilon; for x = 2 the term is evaluated at 2.0001, then at 1.9999.
            work.add(epsilon);
            ((Variable) variable).setValue(work);
            {
                Element back = firstArg.getResultType();
                if (back == null)
                    valid = false;
                else if (back.getKind() == 2) {
                    // The sample vector is built from the variable value, the term value and
                    // Complex.ONE.
                    tangentBefore.setFromComplex(work, (Complex) back, Complex.ONE);

                    // evaluate term at x - dx
                    work.assign((Complex) secondArg.getResultType());
                    work.subtract(epsilon);
                    ((Variable) variable).setValue(work);
                    {
                        Element next = firstArg.getResultType();
                        if (next == null || next.getKind() != 2)
                            valid = false;
                        else {
                            tangentAfter.setFromComplex(work, (Complex) next, Complex.ONE);
                            tangent.cross(tangentBefore, tangentAfter).normalize();
                            tangent.type = 2;
                            valid = true;
                        }
                    }
                }
                else if (back.getKind() == 14 && ((Matrix2) back).isSegment()) {
                    tangentBefore.assignFrom((Matrix2) back);

                    // evaluate term at x - dx
                    work.assign((Complex) secondArg.getResultType());
                    work.subtract(epsilon);
                    ((Variable) variable).setValue(work);

                    Element next = firstArg.getResultType();
                    if (next == null || next.getKind() != 14
                            || !((Matrix2) next).isSegment())
                        valid = false;
                    else {
                        tangentAfter.assignFrom((Matrix2) next);
                        tangent.cross(tangentBefore, tangentAfter).normalize();
                        tangent.type = 2;
                        valid = true;
                    }
                }
            }
        }
        variableOf(kernel.symbolTable).retreat();

        return valid ? tangent.toList() : null;

    }

    /**
     * Scans every modifier for the label "eps" with a numeric value; when several match, the last
     * wins, and other labels or non-numeric values leave the step unchanged.
     */
    private void readEpsilon() {
        for (int i = 0; i < getValues().size(); i++) {
            OpModifyer m = (OpModifyer) getValues().get(i);
            String label = m.getLabel();

            Element v = m.getSlot().getResultType();

            if (label.equals("eps") && v != null && v.getKind() == 2) {
                epsilon.assign((Complex) v);
            }
        }

    }

}
