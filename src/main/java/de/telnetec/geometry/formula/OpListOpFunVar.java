package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Slot;
import app.construction.AccumulatorHolder;

import java.util.ArrayList;

public abstract class OpListOpFunVar extends OpListOpFun
        implements AccumulatorHolder {
    public Slot accumulator;

    public OpListOpFunVar(final CindyScriptCompiler coms) {
        super(coms);
    }

    public void setAccumulator(final Slot accumulator) {
        this.accumulator = accumulator;
    }

    public void prepare() {
        list = vectorOf(operand.getResultType());
        expression = accumulator;
        variable = function;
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
        setAccumulator((Slot) names.get(2));
    }
}
