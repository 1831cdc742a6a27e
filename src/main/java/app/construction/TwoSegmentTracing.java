/*
 * Keeps the two output points from swapping labels between updates. The new points firstPoint and
 * secondPoint are compared with the last assigned ones, tracedA and tracedB, and side records
 * whether they are taken in order or swapped. getMinArgs makes that choice and writes the outputs,
 * onDetach copies the chosen order back into the traced points, and onAttach reloads them from the
 * outputs. state and both traced points are registered with the dependency and evaluation sets
 * along with the outputs.
 */
package app.construction;

import de.telnetec.math.Vec;

public abstract class TwoSegmentTracing extends AbstractAlgorithm {

	private static final Logger log = Logger.getLogger("de.telnetec.algorithms.Tracing2Algorithm");
	
	public Vec firstPoint = new Vec();
	public Vec secondPoint = new Vec();

	public Vec tracedA = new Vec();
	public Vec tracedB = new Vec();

    public IntValue state = new IntValue();
    
    /**
     * Divisor in getMinArgs: a pairing is accepted only when both the traced gap and the new gap
     * exceed tolerance times the summed movement.
     */
    public double tolerance = 3;

    public int side = 0;
    
    public void finish() {
        state.value = 0;
    }
    
    
    // decides the assignment of the two new points to the two traced ones
    public int getMinArgs() {
    	
    	// paq is the new pair's gap and pab the traced pair's gap; par and pbq measure a move in
    	// order, and paq2 and pbr measure a swapped move.
    	double paq = firstPoint.distance(secondPoint),par = tracedA.distance(firstPoint),paq2 = tracedA.distance(secondPoint),
    	pbr = tracedB.distance(firstPoint),pbq = tracedB.distance(secondPoint),pab = tracedA.distance(tracedB);

    	boolean draw;
    	
    	if (pab > 0.000001)
        	draw = true;
        else
        	draw = false;
    	
        // For example, with tolerance 3, pab=paq=9 and par=pbq=1, 9/3=3 is more than 2, so the
        // points are kept in order.
        if (pab / tolerance > par+pbq && paq / tolerance > par+pbq) {
            side = 0;
            assignPoints();
            return 0+state.value;
        }
        if (pab / tolerance > paq2+pbr && paq / tolerance > paq2+pbr) {
            side = 1;
            assignPoints();
            return 0+state.value;
        }    	 
        
        // When the new points coincide, state becomes 2 if the traced points were apart; side is
        // left as it was.
        if (paq < 0.00001) {
        	if (draw) {
            	state.value = 2;
            	assignPoints();
            	return 0+state.value;
            }
            else {
                assignPoints();            	
            	return 0+state.value;
            }
        }
        // Otherwise the pairing is unclear: with distinct traced points and state not 2, the
        // method returns 1 plus state and does not write the outputs.
        if (draw && state.value != 2) {
        	return 1+state.value;
        }
        else {
        	assignPoints();        	
        	return 0+state.value;
        }
    }

    public void assignPoints() {
		if (side == 0) {
            (((FlatElement)outputs[0])).coordinates.assign(firstPoint);
            (((FlatElement)outputs[1])).coordinates.assign(secondPoint);
        }
        else {
            (((FlatElement)outputs[0])).coordinates.assign(secondPoint);
            (((FlatElement)outputs[1])).coordinates.assign(firstPoint);
        }
	}
    
    public void onDetach() {
        if (side == 0) {
            tracedA.assign(firstPoint);
            tracedB.assign(secondPoint);
        }
        else {
            tracedA.assign(secondPoint);
            tracedB.assign(firstPoint);
        }
    }

    public void onAttach() {
        tracedA.assign((((FlatElement)outputs[0])).coordinates);
        tracedB.assign((((FlatElement)outputs[1])).coordinates);                
    }

    public void applyOutputs(ElementType dep, EvalState e) {
        super.applyOutputs(dep, e);
        dep.addItem(state);
        dep.addItem(tracedA);
        dep.addItem(tracedB);
        e.addItem(state);
        e.addItem(tracedA);
        e.addItem(tracedB);
    }

    public void unapplyOutputs(ElementType dep, EvalState e) {
        super.unapplyOutputs(dep, e);
        dep.removeItem(state);
        dep.removeItem(tracedA);
        dep.removeItem(tracedB);
        e.removeItem(state);
        e.removeItem(tracedA);
        e.removeItem(tracedB);
    }

    public int getMaxArgs() {
        return 1;
    }

}
