/*
 * Turns the collected point pairs into a TrProjection element. The selection is rebuilt as
 * left/right pairs. In non-Euclidean geometry with exactly one pair, one of the two midpoint
 * candidates is added as well. If the algorithm accepts the selection, its first element is added
 * and updated, the pairs and selection are cleared, and listeners and the document notifier are
 * told.
 */
package app.construction;

import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class MidpointProjectionTool extends SelectionTool {

    public void applyProjection() {
        // rebuild the selection from the point pairs
        selection.clearAll();
        // leftPoints and rightPoints must be the same length. The selection ends up interleaved as
        // L0, R0, L1, R1, and so on.
        for (int i = 0; i < leftPoints.size(); i++) {
            selection.add((Point2) leftPoints.elementAt(i));
            selection.add((Point2) rightPoints.elementAt(i));
        }

        // for a single pair, also select the nearer of the two midpoints
        ElementSet sel = selection;
        if (!(kernel.prover.getGeometry() instanceof Euclidean)) {
            if (leftPoints.size() == 1) {
                Mid midAlgorithm = new Mid();
                // Index 0 and its sibling at index 1 are the two midpoint candidates for the pair.
                PGElement correctMidL = kernel.createElement(midAlgorithm, selection.toArray(), 0, false);
                PGElement correctMidR = kernel.createSibling(correctMidL, 1, false);

                Vec ml = ((Point2) correctMidL).coordinates;
                Vec mr = ((Point2) correctMidR).coordinates;

                // Distances from each candidate to the first selected point go into firstResult
                // and secondResult.
                kernel.prover.getGeometry().distance(ml, selection.getSlot0(0).coordinates, firstResult);
                kernel.prover.getGeometry().distance(mr, selection.getSlot0(0).coordinates, secondResult);
                if (kernel.prover.getGeometry() instanceof Hyperbolic) {
                    // In hyperbolic geometry a real distance beats a non-real one. When both or
                    // neither are real, the smaller absolute value wins, and a tie picks the right
                    // candidate.
                    if (firstResult.isReal() && !secondResult.isReal()) {
                        sel.add(correctMidL);
                    } else if (secondResult.isReal() && !firstResult.isReal()) {
                        sel.add(correctMidR);
                    } else if (firstResult.abs() < secondResult.abs()) {
                        sel.add(correctMidL);
                    } else {
                        sel.add(correctMidR);
                    }
                } else {
                    // In other geometries the smaller absolute distance wins, and ties go to the
                    // right candidate.
                    if (firstResult.abs() < secondResult.abs()) {
                        sel.add(correctMidL);
                    } else {
                        sel.add(correctMidR);
                    }
                }

            }
        }

        TrProjection alg = new TrProjection();
        alg.setParent(kernel.prover.getGeometry());

        // If the selection is not accepted, nothing is cleared or reported, and the pairs and any
        // added midpoint stay selected.
        if (alg.acceptsDefinition(sel)) {
            alg.defineFrom(sel);
            PGElement[] pgl = alg.createElements();

            // With zero points the selection is cleared and no element is added. The refresh,
            // clearing and notifications below still run.
            if (alg.pointCount == 0) {
                selection.clearAll();
            } else {
                // update, recalc and finish run in this order before the first created element is
                // added and updated.
                alg.updateProjection();
                alg.recalc();

                alg.finish();

                PGElement t = kernel.addElement(pgl[0]);
                kernel.prover.updateElement(t);
            }

            kernel.refresh();

            // State is cleared before listeners.finished, so listeners see an empty tool.
            leftPoints.removeAllElements();
            rightPoints.removeAllElements();
            selection.clearAll();

            listeners.finished(this);

            Document.notifier.update(kernel);
        }
    }

}
