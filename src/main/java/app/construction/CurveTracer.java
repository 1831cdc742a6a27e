package app.construction;

import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * Moves a free point along a half-circle path parameterised by lambda in [0,1], re-evaluating its
 * dependents at each step and adapting the step size.
 */
public class CurveTracer {

	private Kernel owner;

	public static final Logger log = Logger
			.getLogger("Tracing");

	public CurveTracer(Kernel m) {
		owner = m;
	}

	public Complex l = new Complex();

	public Algorithm tracer;

	public void moveTo(MovablePoint current) {

		// User moved new element or started moving over empty space,
		// so let's clean up old element
		if (owner.selectionState.value != current) {

			if (owner.selectionState.value != null) {
				// When the moved element changes, the previous element's secondary dependents are
				// reset. If nothing was selected, every object is reset.
				Vector depVector = (Vector) owner.getSecondaryDependents().get(
						owner.selectionState.value);

				if (depVector != null)
					resetAll(depVector);
			} else
				resetAll(owner.getObjects());

			owner.selectionState.value = current;

			// mark kernel as needed clearing and redrawing
			owner.context.saveLevel(0);
		}

		else {
			// enabled is only true after a trace that failed, so state 0 is cleared only on the
			// move that follows such a failure.
			if (owner.enabled)
				owner.context.restoreLevel(0);
		}

		// initialize by removing transformations:
		current.resetPosition();

		// tentatively, trace this path and watch edges of allowed region.
		Vector depVector = (Vector) owner.getDependents().get(current);

		// open the trapdoor for moving according to standard rules
		owner.blocking = false;

		// The order matters: trace first, then update dependents, then decide on blocking from the
		// refreshed hidden state.
		if (trace(current)) {

			// we can reach the point under motion.
			owner.updateVector(depVector);

			// we block if point is hidden.
			if (owner.anyHidden && owner.moveBlockingFlag.value) {

				// only if no construction is pending
				if (!Kernel.constructing) {

					// refresh again, making visible object steps
					owner.context.restoreLevel(0);
					owner.updateVector(depVector);

					// and loudly block
					owner.blocking = true;
				} else {
					owner.context.saveLevel(0);
				}
			}

			else {
				owner.context.saveLevel(0);
			}

			// clear trapdoor for trace mechanism
			owner.enabled = false;

		} else {
			// we left the region of allowed input values,
			// so set -trapdoor- trace mechanism
			owner.updateVector(depVector);
			// Leaving the allowed region keeps the trapdoor open for the next move of the same
			// point.
			owner.enabled = true;
		}

		// update loci that depend on this point
		owner.updateLocusList(depVector);
	}

	/**
	 * Returns true when there is no tracing program. Returns false when any step reported flag 2,
	 * or when the step became too small to advance lambda.
	 */
	public boolean trace(MovablePoint current) {

		// retrieve list of objects needed to track this point, check for length
		Vector tracingProgram = (Vector) owner.getSecondaryDependents().get(
				current);
		if (tracingProgram == null) {
			log.warn("tracingprogram is null");
			return true;
		}

		// retrieve full list of dependents, on which to operate normally.
		Vector program = (Vector) owner.getDependents().get(current);
		Vector using = program;

		// bracket position in lambda
		double upper = 1;
		double lower = 0;

		double lambda = lower;

		// The first step is half the bracket, 0.5. It then grows by 1.25 on success and halves
		// when the upper bound is hit.
		double step = (upper - lower) / 2.;

		beginAll(tracingProgram);

		boolean valid = true;

		int drawCounter = 0;

		do {
			drawCounter++;
			owner.drawMarker(drawCounter);

			double forward = lambda;
			lambda += step;

			// The last step lands exactly on 1 and refreshes the point to its real position
			// instead of setting a path value, so the full program runs.
			if (lambda >= upper) {
				lambda = upper;

				// use full program for running this point to original spot
				using = program;

				current.refresh();
			} else {
				// lambda must be in [0..1]
				l.assign((1.0 - Math.cos(Math.PI * lambda)) / 2.,
						Math.sin(Math.PI * lambda) / 2.);

				// put point at new position
				current.setValue(l);

				// use tracing program for this point
				using = tracingProgram;
			}

			//
			// recalc using program
			//
			int state = evaluate(using);

			switch (state) {
			case 0:
				// point lies in allowed region - enlarge step
				step *= 1.25;
				break;

			case 1:
				// operation hit upper bound. switch back immediately.
				lambda = forward;

				// half step size
				step *= 0.5;

				// Once step is below the resolution of lambda as a double, adding it no longer
				// changes lambda. Tracing then gives up by jumping to upper.
				if (lambda + step <= lambda) { // step too small! ooops.
					reportLost(lambda, l, current, tracer, tracingProgram,
							program, using);

					lambda = upper;

					valid = false;

					// interrupt calculations
					owner.selectionState.value = null;
				}

				break;

			case 2:
				// operation aborted.
				valid = false;

				// enlarge step for tracing at higher speed.
				step *= 1.25;
				break;

			}

		} while (lambda < upper);

		// Finishes whichever program ran in the last step.
		finishAll(using);

		if (drawCounter > 100 && Kernel.graphics != null)
			owner.drawMarker(205);

		Kernel.drawCounter = drawCounter;

		return valid;
	}

	private boolean finishAll(Vector list) {
		int length = list.size();
		for (int i = 0; i < length; i++) {
			Algorithm obj = (Algorithm) list.elementAt(i);
			obj.finish();
		}
		return true;
	}

	private void beginAll(Vector list) {
		int length = list.size();
		for (int i = 0; i < length; i++) {
			Algorithm obj = (Algorithm) list.elementAt(i);
			obj.onAttach();
		}
	}

	/**
	 * An element with flag bit 1 ends evaluation at once and returns 1, and end() is not called
	 * for any element in that case. Bit 2 is remembered while evaluation continues. Loci are never
	 * evaluated here.
	 */
	private int evaluate(Vector list) {

		int length = list.size();
		int retval = 0;

		// perform all the calculations
		for (int i = 0; i < length; i++) {

			Algorithm obj = (Algorithm) list.elementAt(i);

			// exclude loci during calculation
			if (obj instanceof Locus)
				continue;

			// do it
			obj.recompute();

			if (owner.needsRefresh)
				obj.refresh();

			// save for notice
			tracer = obj;

			int flags = obj.getMinArgs();

			// check traceability
			if ((flags & 1) != 0)
				return 1;

			if ((flags & 2) != 0)
				retval = 2;
		}

		// rewind all calculations
		for (int i = 0; i < length; i++) {
			Object obj = list.elementAt(i);
			((Algorithm) obj).onDetach();
		}

		return retval;
	}

	/**
	 * Prints detailed message if anything went wrong during tracing.
	 */
	private void reportLost(double lambda, Complex l, MovablePoint here,
			Algorithm problem, Vector tracingProgram, Vector program,
			Vector using) {

		log.info("=======================");
		log.info("I AM LOST!");
		log.info("Step too small at " + lambda);
		log.info("Lambda is " + l);
		log.info("Moving " + here);
		log.info("Tracer is " + problem);
		log.info("\nTracingprogram:\n" + tracingProgram);
		log.info("\nProgram:\n" + program);
		log.info("\nUsing:\n" + using);

		// execute last step on the full program
		int length = program.size();

		here.refresh();

		for (int i = 0; i < length; i++) {
			Algorithm obj = (Algorithm) program.elementAt(i);
			obj.recompute();
			obj.onDetach();

			obj.getMinArgs();
		}
	}

	private void resetAll(Vector vector) {
		int length = vector.size();
		for (int i = 0; i < length; i++) {
			Algorithm obj = (Algorithm) vector.elementAt(i);
			obj.onAttach();
		}
	}

}
