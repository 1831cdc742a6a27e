/*
 * Folds the elements of a list into one value. Subclasses supply the combine overloads for
 * complex, list, boolean and string elements, and getResultType seeds the fold with the first
 * element and combines the rest in order. prepare picks the list, the optional per-element
 * expression and the variable that expression reads. operandAt either returns an element directly
 * or binds it to that variable and evaluates the expression. When an expression is used, the
 * variable is advanced before the fold and retreated on every return after that.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.BooleanValue;
import app.construction.Element;
import app.construction.Matrix2;
import app.construction.FormulaNode;

import de.telnetec.math.Complex;

public abstract class OpListOp extends Unary {
    public FormulaNode variable;
    public Element list;
    public FormulaNode expression;

    public OpListOp(final CindyScriptCompiler coms) {
        super(coms);
    }

    /**
     * Each default combine returns null, which ends the fold with null as soon as a second element
     * of that kind arrives; a subclass overrides only the kinds it supports.
     */
    public Complex combine(final Complex accumulator, final Complex current) {
        return null;
    }

    public Matrix2 combine(final Matrix2 accumulator, final Matrix2 current) {
        return null;
    }

    public BooleanValue combine(final BooleanValue accumulator, final BooleanValue current) {
        return null;
    }

    public FormulaString combine(final FormulaString accumulator, final FormulaString current) {
        return null;
    }

    /**
     * This base version folds the raw elements: expression stays null, so operandAt never touches
     * the variable.
     */
    public void prepare() {
        list = vectorOf(operand.getResultType());
        expression = null;
        variable = variableOf(kernel.symbolTable);
    }

    public Element operandAt(final int pos) {
        final Matrix2 list = (Matrix2) this.list;

        final Element z;

        // With an expression, each element is assigned to the variable and the expression's result
        // takes its place, so variable must be a Variable node.
        if (expression == null) {
            z = (Element) list.get(pos);
        } else {
            final Element current = (Element) list.get(pos);

            ((Variable) variable).setValue(current);

            z = expression.getResultType();
        }

        return z;
    }

    public Element getResultType() {
        if (operand == null) {
            return null;
        }
        if (checkAborted()) {
            return null;
        }

        prepare();

        final Element a = this.list;

        // An empty operand value or a non-list value gives null before any advance, so no retreat
        // is owed.
        if ((a == null) || (a.getKind() != 14)) {
            return null;
        }

        // advance must come before the first operandAt call, so every binding happens between this
        // advance and a matching retreat below.
        if (expression != null) {
            ((Variable) variable).advance();
        }

        final Matrix2 list = (Matrix2) a;

        Element value = null;
        // element kinds: 2 complex, 14 list, 13 string, 1 boolean
        int kind = 0;

        // An empty list leaves kind 0 and value null; the loop never runs, and null is returned.
        if (list.size() > 0) {
            final Element first = operandAt(0);

            if ((first != null) && (first.getKind() == 2)) {
                kind = 2;
                // A complex seed is assigned into the value from asComplex, while list, string and
                // boolean seeds come from FormulaNode.duplicate of the first element.
                value = asComplex();
                ((Complex) value).assign((Complex) first);
            } else if ((first != null) && (first.getKind() == 14)) {
                kind = 14;
                value = FormulaNode.duplicate(first);
            } else if ((first != null) && (first.getKind() == 13)) {
                kind = 13;
                value = FormulaNode.duplicate(first);
            } else if ((first != null) && (first.getKind() == 1)) {
                kind = 1;
                value = FormulaNode.duplicate(first);
            }
        }

        for (int i = 1; i < list.size(); i++) {
            Element current = operandAt(i);
            // Every later element must have the seed's kind. For example, [1, "a"] seeds kind 2,
            // then "a" has kind 13, so the fold retreats and returns null.
            if ((current != null) && (current.getKind() == 2) && (current.getKind() == kind)) {
                value = combine((Complex) value, (Complex) current);
            } else if ((current != null) && (current.getKind() == 1) && (current.getKind() == kind)) {
                value = combine((BooleanValue) value, (BooleanValue) current);
            } else if ((current != null) && (current.getKind() == 13) && (current.getKind() == kind)) {
                value = combine((FormulaString) value, (FormulaString) current);
            } else if ((current != null) && (current.getKind() == 14) && (current.getKind() == kind)) {
                value = combine((Matrix2) value, (Matrix2) current);
            } else {
                if (expression != null) {
                    ((Variable) variable).retreat();
                }
                return null;
            }

            // A null from combine also ends the fold, with the same retreat.
            if (value == null) {
                if (expression != null) {
                    ((Variable) variable).retreat();
                }
                return null;
            }
        }

        if (expression != null) {
            ((Variable) variable).retreat();
        }

        // A one-element list returns its seed without any combine call, even for a kind whose
        // combine is not overridden.
        return value;
    }
}
