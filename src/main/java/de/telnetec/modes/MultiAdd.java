/*
 * Drives an interactive mode that collects the two inputs of a MultiAddable algorithm from the
 * mouse, previews the algorithm's outputs and then adds them to the construction. resetAlgorithm
 * makes a fresh algorithm from algorithmClass, which setArgument sets, and picks by its arity how
 * the inputs are obtained: arity 0 builds both from ElementBuilders, while arity 1 takes the first
 * from the point under the cursor. mousePressed places the inputs and shows the preview,
 * mouseClicked moves the second input, and mouseReleased resolves new inputs, runs the algorithm,
 * commits one history step and resets. clearHandler runs the algorithm directly on the current
 * selection through finishOutput. The on... methods and filterElement are hooks for subclasses
 * that do nothing by default.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.RendererUtil;
import app.construction.FlatElement;
import app.construction.Point2;
import app.construction.ElementSet;
import app.construction.Logger;
import app.construction.ElementBuilder;
import app.construction.Document;
import app.construction.Localizer;
import app.construction.PointBuilder;
import app.construction.AbstractMode;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/* Die Klasse MultiAdd stellt einen Modus zur ueberlagerten Konstruktion dar */

public class MultiAdd extends AbstractMode
{

    private static final Logger log = Logger.getLogger("de.telnetec.modes.MultiAdd");

    /** Definiert ob der erste Punkt neu ist*/
    public boolean firstNew = true;
    /** Definiert ob der zweite Punkt neu ist*/
    public boolean secondNew = true;
    /** erster Punkt */
    public PGElement firstElement;
    /** zweiter Punkt */
    public PGElement secondElement;
    /** zu berechnender Algorithmus */
    public MultiAddable algorithm;
    /**
     * Holds the instance that the most recent resetAlgorithm replaced.
     */
    public MultiAddable previousAlgorithm;
    /**
     * resetAlgorithm and finishOutput each build a new algorithm from this class with newInstance,
     * so the class needs an accessible no-argument constructor and must implement MultiAddable or
     * the cast fails.
     */
    public Class algorithmClass;

    /** Art der Eingabe, wie von algorithm.getArity() geliefert */
    public int stepType;
    /** erster ElementBuilder */
    public ElementBuilder firstBuilder;
    /** zweiter ElementBuilder */
    public ElementBuilder secondBuilder;
    /**
     * Set once both inputs of a gesture are known; mouseReleased commits only when this and
     * dragged are both true, and discards the preview when this is true but dragged is false.
     */
    public boolean previewActive;
    /**
     * Refers to the same object as view.pointBuilder, so hit tests done through it also change the
     * view's point selection.
     */
    public PointBuilder selection;

    /**
     * Cleared at every press and set by mouseClicked, which mouseReleased also calls on its commit
     * path.
     */
    public boolean dragged = false;

    /**
     * False at the start of each release and true once the gesture has passed the coincident-input
     * check and is about to be built.
     */
    public boolean committed = false;

    /**
     * Lazily filled cache shared by all instances; see getArgumentClass.
     */
    public static Class classClass;

    /**
     * Replaces the algorithm with a new instance and rebuilds the input builders for its arity;
     * without a view it does nothing. If instantiation fails, the error is logged and the previous
     * algorithm, builders and elements stay, although previousAlgorithm already points at that
     * algorithm.
     */
    public void resetAlgorithm()
    {
        if (view == null)
        {
            return;
        }

        try
        {
            previousAlgorithm = algorithm;
            algorithm = (MultiAddable) algorithmClass.newInstance();
        } catch (Exception testException)
        {
            log.error("could not instantiate" + algorithmClass, testException);
            return;
        }
        // Gives the new algorithm the current geometry context; mousePressed repeats this, so a
        // context change between gestures is picked up.
        algorithm.setParent(view.construction.getContext());

        selection = view.pointBuilder;

        // Arities other than 0, 1 and 2 leave the builders and elements of the previous algorithm
        // in place.
        switch (stepType = algorithm.getArity())
        {
            case 0:
                // For arity 0 the first input is a plain point from an untemplated builder and the
                // second follows the algorithm's template; both placeholders exist before any
                // press, so the preview can start at once.
                firstBuilder = new ElementBuilder();
                firstElement = firstBuilder.createElements()[0];

                secondBuilder = new ElementBuilder();
                secondBuilder.setTemplate(algorithm.getTemplate());
                secondElement = secondBuilder.createElements()[0];

                previewActive = true;
                break;

            case 1:
                //first point is null then
                firstBuilder = null;
                firstElement = null;

                //second point
                secondBuilder = new ElementBuilder();
                // The template makes the builder produce the element type the algorithm expects as
                // its second input.
                secondBuilder.setTemplate(algorithm.getTemplate());
                secondElement = secondBuilder.createElements()[0];

                // For arities 1 and 2 there is no preview until mousePressed has found its inputs.
                previewActive = false;
                break;

            case 2:
                firstBuilder = null;
                firstElement = null;

                //second point
                secondBuilder = new ElementBuilder();
                secondBuilder.setTemplate(algorithm.getTemplate());
                secondElement = secondBuilder.createElements()[0];

                previewActive = false;
                break;

        }
    }

    /**
     * Places the inputs at the press position c and shows the algorithm's outputs as a preview;
     * mouseClicked then moves the second input and mouseReleased builds the result.
     */
    public void mousePressed(MouseEvent e, Vec c, ViewPort g)
    {
        dragged = false;
        algorithm.setParent(view.construction.getContext());
        switch (stepType)
        {
            case 0:
                ((Point2) (firstElement)).setCoordinates(c);

                firstBuilder.setViewPort(g);
                firstBuilder.setView(view);
                firstBuilder.setPoint(c);
                firstBuilder.build();

                // A complete builder settled on an element that already exists, which is reused
                // with firstNew false so that mouseReleased does not add it again; otherwise a new
                // point is made, docked to the view defaults and reported to onPointPlaced as slot
                // 0.
                if (firstBuilder.isComplete())
                {
                    firstElement = firstBuilder.getExistingElement();
                    firstNew = false;
                } else
                {
                    firstElement = firstBuilder.createElement(view.construction.getContext());
                    view.dockToDefault(firstElement);
                    onPointPlaced(firstElement, 0);
                    firstNew = true;
                }

                break;

            case 1:
                //first point is null then
                //second point
                g.dragObject(selection, e.getX(), e.getY());

                // Exactly one hit is required; with none or several the press returns here and
                // leaves previewActive false, so the release does nothing.
                previewActive = selection.size() == 1;

                if (previewActive)
                {
                    firstElement = selection.getAt(0);
                    firstNew = false;
                } else
                {
                    return;
                }
                break;

            case 2:
                g.dragObject(selection, e.getX(), e.getY());

                previewActive = true;
                break;

        }

        // The second input is built at the same position c as the first, so right after a press
        // both coincide: a press at (2, 3) puts both at (2, 3), and only a drag separates them.
        switch (stepType)
        {
            case 0:
            case 1:
                secondBuilder.setViewPort(g);
                secondBuilder.setView(view);
                secondBuilder.setPoint(c);
                secondBuilder.build();
                secondNew = true;
                view.dockToDefault(secondElement);
                onPointPlaced(secondElement, 1);
                break;
            case 2:
                secondBuilder.setViewPort(g);
                secondBuilder.setView(view);
                secondBuilder.setPoint(c);
                secondBuilder.build();
                secondNew = true;
                view.dockToDefault(secondElement);
                onPointPlaced(secondElement, 1);
                break;
        }

        // The first input goes in before the second, matching slots 0 and 1 given to onPointPlaced
        // and filterElement.
        ElementSet pn3 = new ElementSet();
        pn3.add(firstElement);
        pn3.add(secondElement);

        algorithm.defineFrom(pn3);

        // Preview outputs are docked and handed to onElementAdded with their index, then become
        // the only selected elements.
        PGElement[] sample = algorithm.createElements();

        for (int js = 0; js < sample.length; js++)
        {
            view.dockToDefault(sample[js]);
            onElementAdded(sample[js], js);
        }

        view.clearElements();
        view.construction.selectOnlyArray(sample);
    }

    public void onElementAdded(PGElement output, int index)
    {
    }

    public void onPointPlaced(PGElement point, int index)
    {

    }

    /**
     * Moves the second builder to c while a preview is shown, and marks the gesture as dragged in
     * either case.
     */
    public void mouseClicked(MouseEvent e, Vec c, ViewPort g)
    {
        if (secondElement != null && previewActive == true)
        {
            secondBuilder.setPoint(c);
            view.clearElements();
        }
        dragged = true;
    }

    public void mouseReleased(MouseEvent e, Vec c, ViewPort g)
    {
        // committed stays false on every path that returns before building.
        committed = false;

        if (previewActive && dragged)
        {
            this.mouseClicked(e, c, g);

            // Resolves the second input from the builder before the coincidence test below.
            refreshSecondElement();

            System.out.println("element1 = " + firstElement);
            System.out.println("el2 = " + secondElement);

            // For arities 0 and 1 a gesture whose inputs coincide, as one element or as equal
            // coordinates such as a press and release on the same pixel, is dropped: both inputs
            // are cleared, a fresh algorithm is made and listeners are told, and nothing is added.
            if (stepType != 2)
            {
                // only first to points must not match
                if (((FlatElement) firstElement).coordinates.equalTo((((FlatElement) secondElement).coordinates)) || firstElement == secondElement)
                {
                    secondElement = null;
                    firstElement = null;
                    resetAlgorithm();
                    Document.notifier.fire(view);
                    return;
                }
            }

            view.clearElements();

            committed = true;

            //ensure copy of first element if new
            if (firstNew)
            {
                // A new first point is replaced by what view.findElement returns for it, after its
                // appearance is cleared, and passes through filterElement as slot 0; the second
                // builder is then set to c again and the second input resolved anew.
                if (firstElement != null)
                {
                    firstElement.appearance = null;
                    firstElement = view.findElement(firstElement);
                    firstElement = filterElement(firstElement, 0);
                    g.clearDisplay();
                    secondBuilder.setPoint(c);
                    view.clearElements();
                    refreshSecondElement();
                }
            }

            //ensure copy of second element if new
            if (secondNew)
            {
                //resolve second element
                if (secondElement != null)
                {
                    secondElement.appearance = null;
                    secondElement = view.findElement(secondElement);
                    secondElement = filterElement(secondElement, 1);

                }
            }

            System.out.println("element1 = " + firstElement);
            System.out.println("el2 = " + secondElement);
            // For arity 2 firstElement is null here, so the null test lets the build go ahead
            // before the coordinate comparison casts it.
            if (firstElement != secondElement) // if the builder doesnt give any new element we dont need to build anything
            {
                if (firstElement == null || !((FlatElement) firstElement).coordinates.equalTo(((FlatElement) secondElement).coordinates))
                {

                    ElementSet pn3 = new ElementSet();
                    pn3.add(firstElement);
                    pn3.add(secondElement);

                    // The algorithm is defined, recomputed, has its outputs updated and is
                    // finished, in that order, before getOutput is read.
                    algorithm.defineFrom(pn3);
                    algorithm.recompute();
                    algorithm.updateOutputs();
                    algorithm.finish();

                    PGElement[] sample = algorithm.getOutput();

                    for (int js = 0; js < sample.length; js++)
                    {
                        // Each output is passed to onOutputAdded before view.findElement, and the
                        // element that findElement returns goes to onOutputCreated and has its
                        // construction retained.
                        sample[js].appearance = null;
                        onOutputAdded(sample[js]);
                        PGElement disp = view.findElement(sample[js]);
                        onOutputCreated(disp);
                        disp.construction.retain();
                    }

                    view.construction.refresh();
                }
            }

            // One undo step per construction, as SingleAdd and SemiMultiAdd make.
            view.history.commit();

            // After the undo step the draw mode is reset, listeners are notified and a fresh
            // algorithm is ready for the next gesture.
            view.drawMode.reset();

            Document.notifier.fire(view);

            resetAlgorithm();
        }

        // A release without a drag while a preview is shown throws the preview away and starts
        // over.
        if (!dragged && previewActive)
        {
            view.clearElements();
            Document.notifier.fire(view);
            resetAlgorithm();

        }
    }

    /**
     * Takes the element the second builder settled on when it is complete, with secondNew false;
     * otherwise it creates a new element in the current context, with secondNew true.
     */
    private void refreshSecondElement()
    {
        if (secondBuilder.isComplete())
        {
            secondElement = secondBuilder.getExistingElement();
            secondNew = false;
        } else
        {
            secondElement = secondBuilder.createElement(view.construction.getContext());
            secondNew = true;
            secondElement.construction.getOutputs();
        }
    }

    public void onOutputAdded(PGElement sample)
    {

    }

    public void onOutputCreated(PGElement sample)
    {
    }

    /**
     * Called in mouseReleased on new inputs with slot 0 or 1; a different returned element
     * replaces that input, and by default the element is kept.
     */
    public PGElement filterElement(PGElement element, int slot)
    {
        return element;
    }


    /**
     * Key for applyLabel. For example, algorithmClass de.telnetec.algorithms.Join gives
     * "multiadd.de.cinderella.algorithms.Join".
     */
    public String getClassName()
    {
        return "multiadd." + algorithmClass.getName();
    }

    /**
     * Mode class name followed by the algorithm class in parentheses, e.g.
     * de.telnetec.modes.MultiAdd(de.telnetec.algorithms.Join).
     */
    public String getSignature()
    {
        return getClass().getName() + "(" + algorithmClass.getName() + ")";
    }

    public void clearHandler()
    {
        super.clearHandler();

        // finishOutput calls methods on the algorithm, so a missing one is created first.
        if (algorithm == null)
        {
            resetAlgorithm();
        }

        finishOutput();
    }

    public void onEnter()
    {
        super.onEnter();
        RendererUtil.apply(view.renderer);
    }

    /**
     * Tells callers that setArgument expects a Class; the Class object is looked up once and then
     * cached in classClass.
     */
    public Class getArgumentClass()
    {
        if (classClass == null)
        {
            classClass = loadClass("java.lang.Class");
        }

        return classClass;
    }

    /**
     * The cast throws ClassCastException for any argument that is not a Class; the new class takes
     * effect from the next resetAlgorithm on.
     */
    public void setArgument(Object arg)
    {
        log.info("set class info " + arg);
        this.algorithmClass = (Class) arg;
    }

    /**
     * Hit-tests at the cursor through the shared selection and makes what it holds the only
     * selected elements.
     */
    public void mouseMoved(MouseEvent e, Vec c, ViewPort g)
    {
        g.dragObject(selection, e.getX(), e.getY());
        view.construction.selectOnly(selection);
    }

    /**
     * When the current selection is a valid input set, the algorithm runs on it directly, each
     * output's view element goes into the construction buffer and a fresh algorithm is made;
     * otherwise only listeners are notified. If the new instance cannot be made, the stack trace
     * is printed and the used algorithm stays.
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

            for (int js = 0; js < sample.length; js++)
            {
                PGElement disp = view.findElement(sample[js]);
                view.construction.addToBuffer(disp);
            }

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

    public void applyLabel(Document doc)
    {
        // The status text is the localized message keyed by getClassName.
        doc.setStatus(Localizer.getMessage(getClassName()));
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need not catch
     * it.
     */
    public static Class loadClass(String c)
    {
        Class res;
        try
        {
            res = Class.forName(c);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return res;
    }
}
