package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Slot;
import app.construction.BinaryNode;

import java.util.ArrayList;

public abstract class OpListOpFun extends OpListOp implements BinaryNode {
    public Slot function;

    public OpListOpFun(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void setFunction(final Slot function) {
        this.function = function;
    }

    public void prepare() {
        list = vectorOf(operand.getResultType());
        expression = function;
        variable = variableOf(kernel.symbolTable);
    }

    public Element getResultType() {
        if ((operand == null) || (function == null)) {
            return null;
        }

        return super.getResultType();
    }

    public void setNames(final ArrayList names) {
        this.arguments = names;
        setOperand((Slot) names.get(0));
        setFunction((Slot) names.get(1));
    }
}
