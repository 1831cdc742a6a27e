/*
 * Returns a four-entry list of the current local hour (0 to 23 from HOUR_OF_DAY), minute, second
 * and millisecond, all taken from one Calendar reading so the parts agree.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

import java.util.Calendar;

public class OpTime extends Term {

    public OpTime(CindyScriptCompiler kernel) {
        super(kernel);
    }

    public Complex hours = new Complex();

    public Complex minutes = new Complex();

    public Complex seconds = new Complex();

    public Complex milliseconds = new Complex();

    /**
     * Calculate the value
     **/
    public Element getResultType() {

        // The four Complex fields are reused on every call, and only their real parts are set.
        Matrix2 v = asPoints();
        v.add(hours);
        v.add(minutes);
        v.add(seconds);
        v.add(milliseconds);

        Calendar cal = Calendar.getInstance();
        hours.re = cal.get(Calendar.HOUR_OF_DAY);
        minutes.re = cal.get(Calendar.MINUTE);
        seconds.re = cal.get(Calendar.SECOND);
        milliseconds.re = cal.get(Calendar.MILLISECOND);
        return v;
    }

}
