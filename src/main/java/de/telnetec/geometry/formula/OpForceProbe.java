/*
 * Computes the force on a test particle by asking the construction context's view to probe at a
 * point with the current mass, charge and radius. The first argument must evaluate to a list for
 * which isSegment holds, and the real parts of its first two entries are the x and y coordinates.
 * y is negated on the way in, and the returned force's y is negated on the way out. readModifiers
 * runs before every probe; fields not touched by it keep the values from earlier calls, starting
 * from 1.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;
import app.construction.DoublePoint;
import app.construction.FormulaNode;

import de.telnetec.math.Complex;

public class OpForceProbe extends Term
{
    public OpForceProbe(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public double mass = 1;
    public double radius = 1;
    public int charge = 1;

    public DoublePoint position = new DoublePoint();
    public DoublePoint force = new DoublePoint();

    public Element getResultType()
    {
        FormulaNode argument = (FormulaNode)arguments.get(0);
        if (argument == null)
        {
            return null;
        }
        readModifiers();
        Element vec = argument.getResultType();
        if (vec != null && vec.getKind() == 14 && ((Matrix2)vec).isSegment())
        {
            position.x = ((Complex)((Matrix2)vec).get(0)).re;
            // The view receives the flipped y, and the force it fills in is read back right after
            // the probe.
            position.y = -((Complex)((Matrix2)vec).get(1)).re;
            kernel.getConstructionContext().view.probe(mass, charge, radius, position, force);
            return Matrix2.pair(force.x, -force.y);
        }
        return null;
    }

    public void readModifiers()
    {
        // Example: only mass: 2 given sets mass 2 and then zeroes charge and radius; with no
        // modifiers at all, the previous values stay.
        boolean gotmass = false, gotcharge = false, gotradius = false;
        for (int a = 0; a < getValues().size(); a++)
        {
            OpModifyer formula = (OpModifyer)getValues().get(a);
            String label = formula.getLabel();
            Element value = formula.getSlot().getResultType();
            if (label.equals("mass") && value != null && value.getKind() == 2)
            {
                mass = ((Complex)value).re;
                gotmass = true;
            }
            if (label.equals("charge") && value != null && value.getKind() == 2)
            {
                // charge is truncated to an int, so 1.9 gives 1 and -2.5 gives -2.
                charge = (int)((Complex)value).re;
                gotcharge = true;
            }
            if (label.equals("radius") && value != null && value.getKind() == 2)
            {
                radius = ((Complex)value).re;
                gotradius = true;
            }
        }
        // once any modifier is given, the missing ones default to zero
        if (gotmass || gotcharge || gotradius)
        {
            if (!gotcharge)
            {
                charge = 0;
            }
            if (!gotmass)
            {
                mass = 0;
            }
            if (!gotradius)
            {
                radius = 0;
            }
        }
    }
}
