/*
 * Builds a regular polygon from a center and a second point with an algorithm that must be a
 * PolygonMP, since the algorithm is cast to it throughout. While the mouse is pressed the mode is
 * a Layer of the viewport that draws the snapped side count beside the cursor. mouseClicked moves
 * the second point and, outside the Euclidean model, snapByValue picks a side count and moves the
 * point onto the circle of that count's radius, storing the distance in radius. On release the
 * center is resolved, a circle of that radius is added when a count was snapped, and the second
 * input is built with it. In the hyperbolic and elliptic models a joining line and a line at an
 * angle of 180 divided by the side count are added as extra inputs before the algorithm runs.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.Layer;
import app.construction.Fonts;
import app.construction.Point2;
import app.construction.ElementSet;
import app.construction.Document;
import app.construction.AbstractGeometry;
import de.telnetec.geometry.Euclidean;
import app.construction.Matrix3;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/* Die Klasse MultiAddRegularPolygon stellt einen Modus zur Konstruktion des regulaeren Vielecks dar */

public class MultiAddRegularPolygon extends MultiAdd implements Layer
{
    /**
     * For example algorithm class de.telnetec.algorithms.PolygonMP gives
     * "multiaddregpoly.de.telnetec.algorithms.PolygonMP".
     */
    public String getClassName()
    {
        return "multiaddregpoly." + algorithmClass.getName();
    }

    /**
     * Side count drawn by draw; mouseClicked empties it and snapByValue fills it when a count is
     * chosen.
     */
    public String labelText = "";


    /**
     * Pixel position of the last mouseClicked; draw offsets it by 10 in both directions.
     */
    public int labelX = 0;
    public int labelY = 0;

    /**
     * Circle centred on the first input with the snapped radius, created on release when sides is
     * not 0 and added to selection and to the second builder.
     */
    public PGElement radiusCircle;

    public void mousePressed(MouseEvent e, Vec c, ViewPort g)
    {
        // The layer is added before the parent's press handling so the label is drawn during the
        // gesture; mouseReleased removes it first.
        g.addLayer(this);
        super.mousePressed(e, c, g);
    }

    public void mouseReleased(MouseEvent e, Vec c, ViewPort g)
    {
        // Unlike MultiAdd.mouseReleased, this version has no coincidence check, no filterElement
        // call and no history commit.
        g.removeLayer(this);
        committed = false;

        if (previewActive && dragged)
        {
            this.mouseClicked(e, c, g);

            view.clearElements();

            committed = true;

            //ensure copy of first element if new
            if (firstNew)
            {
                if (firstElement != null)
                {

                    firstElement.appearance = null;
                    firstElement = view.findElement(firstElement);
                }
            }

            ElementSet pn2 = new ElementSet();

            // Radius darstellen
            System.err.println(secondElement.construction);
            // sides is only nonzero when the last mouseClicked snapped, and radius then holds the
            // distance computed for that snap.
            if (!(sides == 0))
            {
                // The fixed-radius circle takes radius as its position and the first input as its
                // center; its output array is fetched before recompute, updateOutputs and finish
                // run.
                CircleByFixedRadius sampleRadius = new CircleByFixedRadius();
                sampleRadius.setPosition(new Complex(radius));
                pn2.add(firstElement);
                sampleRadius.setParent(view.construction.getContext());
                sampleRadius.defineFrom(pn2);

                sampleRadius.createElements();
                PGElement[] zx2 = sampleRadius.getOutput();

                sampleRadius.recompute();
                sampleRadius.updateOutputs();
                sampleRadius.finish();

                zx2[0].appearance = null;
                radiusCircle = view.findElement(zx2[0]);
                selection.add(radiusCircle);

            }

            //ensure copy of second element if new
            if (secondBuilder.isComplete())
            {
                // resolve 2nd element
                secondElement = secondBuilder.getExistingElement();
                secondNew = false;
            } else
            {
                //resolve second element
                if (!(sides == 0) && radiusCircle != null)
                {
                    secondBuilder.addExisting(radiusCircle);
                    secondElement = secondBuilder.createElement(view.construction.getContext());
                } else
                {
                    secondElement = secondBuilder.createElement(view.construction.getContext());
                }
                secondNew = true;
                secondElement.construction.getOutputs();
            }

            if (secondNew)
            {
                if (secondElement != null)
                {
                    secondElement.appearance = null;
                    secondElement = view.findElement(secondElement);
                }
            }

            AbstractGeometry buildMode = view.construction.getContext();

            pn2 = new ElementSet();
            pn2.add(firstElement);
            pn2.add(secondElement);

            // Only the hyperbolic and elliptic models get the extra inputs: the line through both
            // inputs, then a line through the first input at 180 / getSides() degrees against it,
            // e.g. 30 for getSides() of 6.
            if (buildMode == AbstractGeometry.hyperbolicModel || buildMode == AbstractGeometry.ellipticModel)
            {
                // create angle line if mode in noneuclid
                Join joinAlgorithm = new Join();
                PGElement[] elementHelper = {firstElement, secondElement};

                PGElement joinedLine = view.construct(joinAlgorithm, elementHelper, false);

                Complex lineAngle = new Complex(180.0 / ((PolygonMP) algorithm).getSides());

                LineByFixedAngle fixedAngleAlgorithm = new LineByFixedAngle();
                fixedAngleAlgorithm.setAngle(lineAngle);

                PGElement[] s = {joinedLine, firstElement};
                PGElement angleLine = view.construct(fixedAngleAlgorithm, s, false);

                pn2.add(joinedLine);
                pn2.add(angleLine);
            }

            algorithm.acceptsDefinition(pn2);
            algorithm.defineFrom(pn2);

            algorithm.recompute();
            algorithm.updateOutputs();
            algorithm.finish();
            PGElement[] sample = algorithm.getOutput();

            // Every output has its appearance cleared and is resolved through view.findElement
            // before all outputs become the only selected elements.
            for (int js = 0; js < sample.length; js++)
            {
                sample[js].appearance = null;
                @SuppressWarnings("unused")
                PGElement d = view.findElement(sample[js]);
            }

            view.construction.selectOnlyArray(sample);

            view.drawMode.reset();
            Document.notifier.fire(view);
            resetAlgorithm();
        }

        if (!dragged && previewActive)
        {
            view.clearElements();
            Document.notifier.fire(view);

            resetAlgorithm();
        }
    }

    /**
     * Written by snapByValue; the vectors after it are scratch values that snapAngle and
     * bisectSnap overwrite on each call.
     */
    public int sides = 0;
    public Vec snapVec = new Vec();
    public Vec centerVec = new Vec();
    public Vec mouseVec = new Vec();

    /**
     * True only when compareVal lies strictly between the two bounds, in either order: bounds 3
     * and 5 give (3-4)*(4-5)=1 for 4 but (3-6)*(6-5)=-3 for 6.
     */
    private boolean isBracketed(double lowComparison, double compareVal, double highComparison)
    {
        return (lowComparison - compareVal) * (compareVal - highComparison) > 0;
    }

    /**
     * Bisects the interpolation position between lowPos and highPos: the second point is moved to
     * the midpoint, the polygon parameter is read there, and the search continues in the half
     * whose parameter values bracket sides.
     */
    private Vec bisectSnap(int sides, Vec endVec, Vec startVec, double lowComp, double highComp, double lowPos, double highPos)
    {
        // Stops once the midpoint equals an end in double precision, which also bounds the
        // recursion depth, and returns snapVec at the last tried position.
        if (lowPos == (lowPos + highPos) / 2 || highPos == (lowPos + highPos) / 2)
        {
            // we are done insufficient precision is given.
            System.err.println("vals " + lowComp + "  " + highComp);
            return snapVec;
        }
        double midPos = (lowPos + highPos) / 2;
        snapVec.interpolate((Vec) endVec, (Vec) startVec, midPos);
        secondBuilder.setPoint(snapVec);
        view.clearElements();
        double midComp = ((PolygonMP) algorithm).getParameter().re;
        // A parameter below 1e-6 is replaced by 50 before the bracket test.
        if (midComp < 1e-6)
        {
            midComp = 50;
        }

        if (isBracketed(lowComp, sides, midComp))
        {
            return bisectSnap(sides, endVec, startVec, lowComp, midComp, lowPos, midPos);
        } else
        {
            return bisectSnap(sides, endVec, startVec, midComp, highComp, midPos, highPos);
        }
    }

    /**
     * Reads the polygon parameter with the second point at interpolation 0.9 and 1.1 between the
     * normalized center and cursor vectors, bisects between them for sides, then writes the result
     * into vec and the distance into radius.
     */
    private void snapAngle(int sides, Vec vec)
    {
        centerVec.assign(((Point2) firstBuilder.getOutput()[0]).coordinates).normalize();
        mouseVec.assign(vec).normalize();
        double low = .9, high = 1.1;

        snapVec.interpolate((Vec) centerVec, (Vec) mouseVec, low);
        secondBuilder.setPoint(snapVec);
        view.clearElements();
        double lowVal = ((PolygonMP) algorithm).getParameter().re;

        snapVec.interpolate((Vec) centerVec, (Vec) mouseVec, high);
        secondBuilder.setPoint(snapVec);

        view.clearElements();

        double highVal = ((PolygonMP) algorithm).getParameter().re;
        System.err.println(sides + "  " + lowVal + " " + highVal);
        snapVec = bisectSnap(sides, centerVec, mouseVec, lowVal, highVal, low, high);
        view.construction.getContext().computeValue(snapVec, centerVec, radius);
        System.err.println("SnapACT " + sides + " Dist " + radius.re);
        vec.assign(snapVec);

    }

    /**
     * Distance from the center to the snapped point as computed by the geometry context;
     * mouseReleased uses it as the circle radius.
     */
    public Complex radius = new Complex();

    /**
     * Records the cursor pixel for the label, moves the second point, reads the polygon parameter,
     * and clears label and sides before snapByValue may set them again and move c in place.
     */
    public void mouseClicked(MouseEvent e, Vec c, ViewPort g)
    {
        if (secondElement != null && previewActive == true)
        {
            labelX = (int)(e.getX());
            labelY = (int)(e.getY());

            secondBuilder.setPoint(c);
            view.clearElements();
            double param = ((PolygonMP) algorithm).getParameter().re;
            labelText = "";
            sides = 0;
            snapByValue(param, c);

        }
        dragged = true;
    }

    public Complex tempRadius = new Complex();
    public Matrix3 state = new Matrix3();
    public Vec startVec = new Vec();
    public Vec endVec = new Vec();
    public Vec diffVec = new Vec();

    /**
     * Snaps only when nothing is under the cursor and the context is not Euclidean; sides stays 0
     * when it returns early.
     */
    private void snapByValue(double val, Vec point)
    {
        if (selection.countSlot0() > 0 || selection.size() > 0 || selection.countSlot1() > 0)
        {
            return;
        }
        sides = 0;
        AbstractGeometry bufferModel = view.construction.getContext();
        if (bufferModel instanceof Euclidean)
        {
            // in case of snapping this is only allowed in noneuclid mode.
            return;
        }

        boolean snappedAngle = false;

        PolygonMP polygon = (PolygonMP) algorithm;

        if (!snappedAngle && polygon.isFixed())
        {
            centerVec.assign(((Point2) firstBuilder.getOutput()[0]).coordinates).normalize();
            mouseVec.assign(point).normalize();
            // pickSides maps the current parameter to a side count; 0 means no snap.
            sides = polygon.pickSides(val);
            if (sides == 0)
            {
                // no snap return to handler
                return;
            }
            labelText = (new Integer(sides)).toString();

            double sideRadius = polygon.sideRadius(sides);

            // A zero side radius stops the snap here, but labelText already shows the count.
            if (sideRadius == 0)
            {
                return;
            }

            // projectComplex receives the square of the side radius and fills state for the
            // current model.
            tempRadius.assign(sideRadius * sideRadius);

            bufferModel.projectComplex(centerVec, tempRadius, state);

            // scale point vector according to circlemodel
            diffVec.assign(point).subtract(centerVec);
            // The cross product of the center and the difference vector is intersected with state
            // to get startVec and endVec, and the point is moved by interpolation at 1.0 between
            // them before radius is recomputed.
            state.intersectLine(new Vec().cross(centerVec, diffVec), startVec, endVec);
            point.assign(point.interpolate(startVec, endVec, 1.0));
            secondBuilder.setPoint(point);
            view.clearElements();

            bufferModel.computeValue(point, centerVec, radius);
        } else
        {
            if (snappedAngle)
            {
                if (val > 2.9 && val < 3.1)
                {
                    sides = 3;
                }
                if (val > 3.9 && val < 4.1)
                {
                    sides = 4;
                }
                if (val > 4.9 && val < 5.1)
                {
                    sides = 5;
                }
                if (val > 5.9 && val < 6.1)
                {
                    sides = 6;
                }
                if (val > 6.9 && val < 7.1)
                {
                    sides = 7;
                }
                if (val > 7.9 && val < 8.1)
                {
                    sides = 8;
                }
                if (val > 8.9 && val < 9.1)
                {
                    sides = 9;
                }
                if (val > 9.9 && val < 10.1)
                {
                    sides = 10;
                }
                if (val > 10.9 && val < 11.1)
                {
                    sides = 11;
                }
                if (val > 11.9 && val < 12.1)
                {
                    sides = 12;
                }
                if (val > 12.9 && val < 13.1)
                {
                    sides = 13;
                }
                if (val > 13.9 && val < 14.1)
                {
                    sides = 14;
                }
                if (val > 14.9 && val < 15.1)
                {
                    sides = 15;
                }

                if (sides != 0)
                {
                    labelText = (new Integer(sides)).toString();
                    snapAngle(sides, point);
                    secondBuilder.setPoint(point);

                    bufferModel.computeValue(point, centerVec, radius);
                }

            }
        }
    }

    /**
     * Like MultiAdd.finishOutput, but the output view elements are collected and added in one
     * addElements call instead of through the buffer.
     */
    public void finishOutput()
    {
        ElementSet pn = view.construction.source.getSelection();

        if (algorithm.acceptsDefinition(pn))
        {
            PGElement sample[] = algorithm.createElements();

            algorithm.defineFrom(pn);
            algorithm.recompute();
            algorithm.updateOutputs();
            algorithm.finish();

            sample = algorithm.getOutput();

            Vector<PGElement> elements = new Vector<>();

            for (int js = 0; js < sample.length; js++)
            {
                PGElement disp = view.findElement(sample[js]);
                elements.add(disp);
            }

            view.construction.addElements(elements);
            try
			{
				algorithm = (MultiAddable)algorithmClass.newInstance();
			} 
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			algorithm.setParent(view.construction.getContext());
            pn = view.construction.source.getSelection();
            view.drawMode.reset();
            Document.notifier.fire(view);
        } else
        {
            Document.notifier.fire(view);
        }
    }

    /**
     * Draws labelText 10 pixels right of and below the last click, in the view's black color and
     * label font, then restores the previous font.
     */
    public void draw(Graphics2D g, ViewPort v)
    {

        Font old = g.getFont();

        g.setColor(v.viewSet.getBlackColor());
        g.setFont(Fonts.labelFont);

        g.drawString(labelText, labelX + 10, labelY + 10);
        g.setFont(old);
    }

    public void drawBackground(Graphics2D g, ViewPort v)
    {
    }

}
