/*
 * Reads a named field, stored through setFieldName, from the operand's value, and assignField
 * writes one. Values of kind 11 or 16 are treated as geometry elements: a nonzero code from
 * getAttributeCode has the element evaluate that attribute. Kind 15 values are asked for a Java
 * object field. Any other value is turned into a list with vectorOf and answers x, y, z, xy and
 * angle; unknown names give null.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;
import app.construction.JavaObject;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpGetField extends Unary
{
    public OpGetField(CindyScriptCompiler kernel)
    {
        super(kernel);
    }

    public String fieldName;

    public void setFieldName(String s)
    {
        this.fieldName = s;
    }

    public Element getResultType()
    {
        if (operand == null)
        {
            return null;
        }
        Element v = operand.getResultType();
        if (v != null && (v.getKind() == 11 || 
                v.getKind() == 16))
        {
            PGElement pge = (PGElement)v;
            int attrCode = pge.getAttributeCode(fieldName);
            if (attrCode != 0)
            {
                pge.evaluateAttribute(attrCode, this);
                // evaluateAttribute is given this node, and the inherited result field is read
                // right after. Vec or Vec2 results are converted to lists.
                if (result != null && (result instanceof Vec || result instanceof Vec2))
                {
                    result = result.toList();
                }
                return result;
            }
        }
        // Reached also when a geometry element has no attribute of this name, which then falls
        // through to the list handling.
        if (v != null && v.getKind() == 15)
        {
            // Evaluates the operand a second time and asks the Java object for the field by name.
            Element res = ((JavaObject)operand.getResultType()).getField(fieldName);
            return res;
        }
        else
        {
            Element vec = vectorOf(v);
            if (vec != null && vec.getKind() == 14)
            {
                Matrix2 nilVec = (Matrix2)vec;
                // x, y and z return entries 0, 1 and 2 when the list is long enough; a shorter
                // list gives null.
                if (fieldName.equals("x") && nilVec.size() > 0)
                {
                    return (Element)nilVec.get(0);
                }
                else if (fieldName.equals("y") && nilVec.size() > 1)
                {
                    return (Element)nilVec.get(1);
                }
                else if (fieldName.equals("z") && nilVec.size() > 2)
                {
                    return (Element)nilVec.get(2);
                }
                else if (fieldName.equals("xy") && nilVec.isTriangle())
                {
                    // The first two entries are copied so that divide does not change the list's
                    // own values, then both are divided by the third entry. Example: (4, 6, 2)
                    // gives (2, 3).
                    Complex u = new Complex((Complex)nilVec.get(0));
                    Complex v0 = new Complex((Complex)nilVec.get(1));
                    Complex w = (Complex)nilVec.get(2);
                    u.divide(w);
                    v0.divide(w);
                    Matrix2 r = new Matrix2();
                    r.add(u);
                    r.add(v0);
                    return r;
                }
                else if (fieldName.equals("xy") && nilVec.isSegment())
                {
                    // Returns the same list object rather than a copy.
                    return nilVec;
                }
                else if (fieldName.equals("angle") && nilVec.isSegment())
                {
                    Complex x = (Complex)nilVec.get(0);
                    Complex y = (Complex)nilVec.get(1);
                    Complex z = new Complex();
                    // Math.atan2 receives the x real part first and the y real part second,
                    // ignoring imaginary parts. So (1, 0) gives π/2 and (0, 1) gives 0.
                    z.assign(Math.atan2(x.re, y.re));
                    return z;
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Only a geometry-element value with a known attribute is written, through assignAttribute
     * with the construction manager, and then val is returned. In every other case nothing is
     * assigned and null is returned.
     */
    public Element assignField(Element val)
    {
        if (operand == null)
        {
            return null;
        }
        Element v = operand.getResultType();
        if (v != null && (v.getKind() == 11 || 
                v.getKind() == 16))
        {
            PGElement pge = (PGElement)v;
            int attrCode = pge.getAttributeCode(fieldName);
            if (attrCode != 0)
            {
                pge.assignAttribute(attrCode, val, kernel.getConstructionManager());
                return val;
            }
        }
        if (v != null && v.getKind() == 15)
        {
        }
        return null;
    }
}
