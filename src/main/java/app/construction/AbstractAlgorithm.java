/*
 * Base for construction steps that turn input elements into output elements. Parsed arguments
 * enter through assignElements, which splits them into inputs and trailing arguments; an
 * ElementHandler among them is not kept as an input but sets the parent geometry and head point.
 * Outputs are made on first request by getOutput via createElements, and recomputed by rebuild or
 * the recompute aliases. Labels are then given to the outputs and made unique against the Kernel
 * by appending primes. toString and formatCall render the step as an output list, ":=", the
 * algorithm name and an argument list built by one shared helper. A reference count starting at
 * one and flags for visiting, queueing, fixing and blocking hold state for callers that walk the
 * construction.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public abstract class AbstractAlgorithm implements Algorithm
{
    /**
     * Set through setParent, which also decides headPoint.
     */
    public AbstractGeometry parent;

    /**
     * Starts at one for the owner; retain and release move it, and isRetained is true only above
     * one.
     */
    public int refCount = 1;

    /**
     * Set by markDirty; cleared only through setChanged.
     */
    public boolean changed;
    public boolean reduced;

    /**
     * Null until getOutput first calls createElements; several methods below index it without a
     * null check, so they need it made first.
     */
    public PGElement[] outputs;

    /**
     * Empty rather than null by default, so the loops over inputs run zero times before setInputs
     * is called.
     */
    public PGElement[] inputs = new PGElement[] {};

    /**
     * Set by setParent to the handler of a degenerate parent and null otherwise; appendArguments
     * writes it as the first argument.
     */
    public ElementHandler headPoint;

    private ListenerList listeners = new ListenerList();

    public void addChild(InspectorListener l)
    {
        listeners.removeListener(l);
    }

    public void removeChild(InspectorListener l)
    {
        listeners.addListener(l);
    }

    public void setAttribute(ElementItem name, ElementItem attr)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isComplete()
    {
        return false;
    }

    public void setInputs(PGElement[] in)
    {
        // Stores a shallow copy of the array, so later changes to the caller's array do not reach
        // the inputs.
        inputs = (PGElement[]) in.clone();
    }

    /**
     * Splits the items into inputs and trailing arguments. The last getTrailingArgCount() items go
     * to setTrailingArgs and the others become inputs. Returns false on a null element, and then
     * assigns no trailing args.
     * A list with a hole (null), as the parser's error recovery leaves them, is not accepted.
     */
    public boolean assignElements(Vector elements)
    {
        if (elements.contains(null))
            return false;
        // Worked example: five items with two trailing args give total 3, so items 0 to 2 are
        // scanned for inputs and items 3 and 4 become trailing args.
        int total = elements.size() - getTrailingArgCount();
        int in = total;

        // leave out one slot if a ElementHandler is given
        for (int i=0; i < in; i++)
        {
            PGElement g = ((ElementItem) elements.elementAt(i)).element;
            if (g instanceof ElementHandler)
                in = total - 1;
        }

        PGElement[] g = new PGElement[in];
        int j = 0;
        for (int i=0; i < total; i++) 
        {
            PGElement e = ((ElementItem) elements.elementAt(i)).element;
            if (e instanceof ElementHandler) 
            {
                // The handler does not become an input; it supplies the parent geometry, which
                // also sets headPoint.
                setParent( ((ElementHandler)e).solver );
            } 
            else 
            {
                g[j++] = e;
                // When an item's element is null, the method returns before setInputs, so the
                // previous inputs stay as they were.
                if (g[j-1] == null) 
                {
                    return false;
                }
            }
        }
        setInputs(g);

        Vector trailing = new Vector();
        // The trailing items are passed on as the ElementItem wrappers themselves, not as their
        // elements.
        for (int i = total; i < total + getTrailingArgCount(); i++) 
        {
            trailing.addElement(elements.elementAt(i));
        }
        setTrailingArgs(trailing);
        return true;
    }

    public void assignLabelsWithPosition(Vector labels, Vec loc, Hashtable labelMap, Kernel manager) 
    {
        // ElementSorter.sort is applied to a copy, so the outputs array keeps its own order while
        // the names follow the sorted order.
        PGElement[] tmp = new PGElement[outputs.length];

        int l = outputs.length;
        for (int i=0; i < l; i++) tmp[i] = outputs[i];
        // Without a direction, (1,0,0) is used as the sort vector.
        if (loc == null) loc = new Vec(1.0, 0.0, 0.0);
        try {
            // If the sort throws a DistanceException, the copy is labelled in whatever order it
            // was left in.
            ElementSorter.sort(loc, tmp);
        } catch (DistanceException exc) {}

        // assign names to the new elements
        String str = null;
        // labels needs at least as many entries as there are outputs; a null label leaves the
        // output unnamed and adds nothing to labelMap.
        for (int i=0; i < l; i++) 
        {
            str = (String) labels.elementAt(i);
            // A label already in use gets primes appended until it is free: with A and A' taken,
            // the output becomes A''. labelMap maps the requested label to the one given.
            if (str != null) 
            {
                while (manager.getElementByLabel(str) != null) str = str.concat("'");
                labelMap.put(labels.elementAt(i), str);
            }
            tmp[i].name = str;
        }
    }

    public void assignLabels(Vector labels, Hashtable labelMap, Kernel manager) 
    {
        // set labels 
        int l = labels.size();
        String str = null;
        // Unlike assignLabelsWithPosition, this loops over labels and names outputs in their own
        // order, so outputs must be at least as long as labels.
        for (int i=0; i < l; i++) 
        {
            str = (String) labels.elementAt(i);
            if (str != null) 
            {
                while (manager.getElementByLabel(str) != null) str = str.concat("'");
                labelMap.put(labels.elementAt(i), str);
            }
            outputs[i].name = str;
        }
    }

    public String getName()
    {
        String cn = getClass().getName();
        // For a.b.Circle this gives Circle; for a class without a package, lastIndexOf gives -1
        // and the whole name is returned.
        return cn.substring(cn.lastIndexOf(".")+1);
    }

    public int getTrailingArgCount()
    {
        return 0;
    }

    public PGElement[] getInputs()
    {
        return inputs;
    }

    /**
     * The outputs, made on the first request: the modes ask for them before they compute
     * (an angle, a bisector, a text, an area, the circle of an angle mark).
     */
    public PGElement[] getOutput()
    {
        if (outputs == null) createElements();
        return outputs;
    }

    public void setTrailingArgs(Vector args)
    {
    }

    public void prepare()
    {
    }

    public void finish()
    {
    }

    public boolean hasVisibleInput()
    {
        for(int i=0;i<inputs.length;i++) {
            // True if any input is marked; an empty input list gives false.
            if(inputs[i].isMarked()) return true;
        }   
        return false;
    }

    public void setInputsVisible(boolean visible)
    {
        for(int i=0;i<inputs.length;i++)
        {
            inputs[i].setDrawn(visible);
        }   
    }

    public void setInputsFixed(boolean fixState)
    {
        for(int i=0;i<inputs.length;i++)
        {
            inputs[i].setMarked(fixState);        
        }   
    }

    public String describeElement(PGElement out,
        AbstractGeometry geom)
    {
        return null;
    }

    public void hideInputs()
    {
        // Only the marked state of the inputs changes; their drawn state is left alone.
        this.setInputsFixed(true);
    }

    public void writeScript(PrintWriter script, boolean reduce, CindyWriter cindy)
    {
        // In reduced mode each output that has an error text writes that text and then its own
        // description first.
        if (reduce)
        {
            for (int i=0; i<outputs.length; i++)
            {
                String errText = outputs[i].getErrorText();
                if (errText != null)
                {
                    script.println(errText);
                    outputs[i].write(script, cindy);
                }
            }
        }

        // Reduced writing stops here unless some output is error-free, marked and drawn.
        if(reduce && !hasMacroElement()) return;

        PGElement[] tmpOutputs = new PGElement[outputs.length];
        for (int i=0; i < outputs.length; i++)
            tmpOutputs[i] = outputs[i];

        Vec v = null;
        // Only a step with several outputs gets a seed vector, which formatCall appends after the
        // outputs.
        if (isMultiOutput()) 
        {
            v = findValidVec(tmpOutputs);
        }
        String jython = formatCall(tmpOutputs, v) + ";";
        script.println(jython);

        for (int i=0; i<outputs.length; i++)
        {
            // Unnamed outputs appear only in the call line, not as separate entries.
            if (outputs[i].name != null)
            {
                if (!reduce)
                {
                    outputs[i].write(script, cindy);
                    writeElement(script, outputs[i]);
                }
                else 
                {
                    // The macro state is changed only for this write and restored afterwards from
                    // inMacro; an unmodified output is written as in a macro when it is not free
                    // and has no error.
                    boolean inMacro;
                    inMacro = outputs[i].isInMacro();
                    if (! outputs[i].isModified())
                    {
                        boolean reduced = !outputs[i].hasError();
                        System.out.println("notReduced = " + reduced);
                        outputs[i].setInMacroState(!outputs[i].isModified() 
                            && !outputs[i].isFree() 
                            && reduced);
                    }
                    outputs[i].write(script, cindy);
                    writeElement(script, outputs[i]);
                    outputs[i].setInMacroState(inMacro);
                }
            }
        }
    }

    private boolean hasMacroElement()
    {
        for (int i=0; i<outputs.length; i++)
        {
            PGElement out = outputs[i];
            if(out.hasError()) continue;
            if(!out.isMarked()) continue;
            if(!out.isDrawn()) continue;
            System.out.println("I am sure that "+out+" is in Macro.");
            return true;
        }
        return false;
    }

    /**
     * Tries the seed vectors of Algorithm in order until ElementSorter.sort succeeds, then random
     * six-component vectors. After the tenth random vector fails it gives up and returns that last
     * vector, so the caller always gets a vector.
     */
    private de.telnetec.math.Vec findValidVec(
        PGElement[] tmpOutputs) {
        boolean ok = false;
        int pos = 0;
        de.telnetec.math.Vec v = Algorithm.seedVectors[0];
        Random r = new Random();
        int errorCnt = 0;
      
        while (!ok) {
            try {
                ElementSorter.sort(v, tmpOutputs);
                ok = true;
            } 
            catch (DistanceException e) {
              pos++;
              if (pos < Algorithm.seedVectors.length)
              {
                  v = Algorithm.seedVectors[pos];
              } 
              else {
                 errorCnt++;
                 // try up to 10 random vecs, then give up
                 if( errorCnt > 10) {
                    ok = true;
                    continue;
                 }
                 v = new de.telnetec.math.Vec(r.nextDouble(),r.nextDouble(),r.nextDouble(),r.nextDouble(),r.nextDouble(),r.nextDouble());
              }
            }
        }       
        return v;
    }


    public void writeElement(PrintWriter script, PGElement out)
    {
    }

    public void setComplexData(String varName, Complex val)
    {
    }

    /**
     * Writes a call to the setAlgData method of the element
     * that stores the given complex value under the given name.
     * @param script 
     * @param firstElement element that receives the data
     * @param name name of the value
     * @param secondElement complex value
     */
    public void writeAlgDataComplex(PrintWriter script, PGElement firstElement, String name, Complex secondElement)
    {
        script.println(firstElement + ".setAlgData(" + "\"" + name + "\"," + secondElement + ");");
    }
    /**
     * Writes a call to the setAlgData method of the element
     * that stores the given int value under the given name.
     * @param writer 
     * @param firstElement element that receives the data
     * @param name name of the value
     * @param secondElement int value
     */

    public void writeAlgDataInt(PrintWriter writer, PGElement firstElement, String name, int secondElement)
    {
        writer.println(firstElement + ".setAlgData(" + "\"" + name + "\"," + secondElement + ");");
    }

    /**
     * Gives <A,B>:=Name(args) with the short class name; while outputs is still null the list is
     * just <>.
     */
    public String toString() 
    {
        StringBuffer sb = new StringBuffer();
        sb.append('<');
        int i;
        if (outputs != null) 
        {
            for (i=0; i<outputs.length; i++) 
            {
                sb.append(outputs[i].toString());
                if (i < outputs.length - 1) sb.append(",");
            }
        }
        sb.append(">:=");
        sb.append(getName());
        appendArguments(sb);
        return sb.toString();
    }

    public String formatCall(PGElement[] out, de.telnetec.math.Vec seed) 
    {
        StringBuffer sb = new StringBuffer();
        // Braces mark a step with several outputs and parentheses a single one; isMultiOutput
        // needs outputs to be set.
        sb.append(isMultiOutput() ? '{' : '('); 
        int i;
        for (i=0; i<out.length; i++) 
        {
            sb.append(out[i].toString());
            if (i < out.length - 1) sb.append(",");
        }
        // A seed from findValidVec is written as one more entry after the outputs.
        if (seed != null) 
        {
            sb.append(",");
            sb.append(seed);
        }
        sb.append(isMultiOutput() ? '}' : ')');
        sb.append(":=");

        String alg = getClass().getName();
        // Only classes directly in de.telnetec.algorithms are shortened to the simple name.
        // Subpackages and other packages keep the full name.
        if (alg.startsWith("de.telnetec.algorithms.") && alg.lastIndexOf(".") == "de.telnetec.algorithms.".lastIndexOf(".")) 
        {
            sb.append(alg.substring(alg.lastIndexOf(".")+1));
        } 
        else 
        {
            sb.append(alg);
        }

        appendArguments(sb);
        return sb.toString();
    }

    /** The arguments in parentheses, as toString and formatCall write them. */
    private void appendArguments(StringBuffer sb)
    {
        sb.append("(");

        Vector inputString = new Vector();

        // The head point comes before the inputs; prepareArgs may then change the list before it
        // is joined with commas.
        if (headPoint != null) inputString.addElement(headPoint);

        for (int i=0; i<inputs.length; i++) 
        {
            inputString.addElement(inputs[i]);
        }
        prepareArgs(inputString);

        for (int i=0; i < inputString.size(); i++) 
        {
            sb.append(inputString.elementAt(i));
            if (i < inputString.size()-1) sb.append(',');
        }

        sb.append(')');
    }

    public void prepareArgs(Vector args)
    {
    }

    public String getDisplayName()
    {
        String realname = getClass().getName();
        return Localizer.translate(realname);
    }

    public String joinInputNames(AttributeReader rd)
    {
        StringBuffer out = new StringBuffer();

        boolean fst=false;
        for(int i=0;i<inputs.length;i++)
        {
            // Inputs marked neverShown are left out and the rest are joined with semicolons; fst
            // only tracks whether anything has been written yet.
            if(((PGElement)inputs[i]).neverShown)
                continue;

            if(fst)
                out.append(";");
            fst=true;

            out.append(inputs[i].getNameOrUnderscore());
        }
        return out.toString();
    }

    /**
     * Unlike toString, outputs are separated by semicolons and the inputs are written directly,
     * without the head point or prepareArgs.
     */
    public String toDescription(AttributeReader rd)
    {
        StringBuffer out = new StringBuffer();

        out.append("<");
        for(int i=0;i<outputs.length;i++)
        {
            out.append(outputs[i].toString());
            if(i<outputs.length-1) out.append(";");
        }
        out.append(">:=");
        String realname = getClass().getName();
        realname = realname.substring(realname.lastIndexOf(".")+1);
        out.append(realname);
        out.append("(");

        for(int i=0;i<inputs.length;i++)
        {
            out.append(inputs[i]);
            if(i<inputs.length-1) out.append(",");
        }
        // a movable point also writes the coordinates of its first output
        if(this instanceof MovablePoint 
            && outputs[0] instanceof FlatElement)
        {
            out.append(")" + " == " );
            out.append(((FlatElement)outputs[0]).coordinates.format() );
        }
        else
            out.append(")");
        return out.toString();
    }

    public void applyOutputs(ElementType type, EvalState state)
    {
        // applyOutputs and unapplyOutputs add or remove the event handler on every output; the
        // state argument is not read.
        for(int i=0,l=outputs.length;i<l;i++)
            outputs[i].addEventHandler(type);
    }

    public void unapplyOutputs(ElementType type, EvalState state)
    {
        for(int i=0,l=outputs.length;i<l;i++)
            outputs[i].removeEventHandler(type);
    }

    public int getMinArgs()
    {
        return 0;
    }

    public int getMaxArgs()
    {
        return 0;
    }

    public void collectElement(Vector v, PGElement e) { }

    /**
     * Method isMultiOutput.
     * get if this algorithm has more than one output element
     * @return boolean
     */
    public boolean isMultiOutput()
    {
        // Throws NullPointerException while outputs is still null.
        return (outputs.length > 1);
    }

    public void onAttach()
    {
    }

    public void onDetach()
    {
    }

    /** Counts the updates of the outputs, so that views can tell whether to redraw. */
    public int revision;
    /**
     * Traversal flags, changed only through their setters, with blocked also cleared by
     * clearBlocked.
     */
    public boolean visited;
    public boolean queued;
    public boolean fixed;
    public boolean blocked;

    /**
     * After recompute: the outputs take up their new validity and are drawn anew.
     */
    public void updateOutputs()
    {
        // revision goes up even when there are no outputs; null entries in outputs are skipped.
        revision++;
        for (int i = 0; outputs != null && i < outputs.length; i++) {
            if (outputs[i] != null) {
                outputs[i].updateValidity();
                outputs[i].markForRender();
            }
        }
    }

    /** The outputs are drawn anew. */
    public void refresh()
    {
        for (int i = 0; outputs != null && i < outputs.length; i++) {
            if (outputs[i] != null) {
                outputs[i].markForRender();
            }
        }
    }

    /** Something the outputs show has changed, such as a name or a colour. */
    public void markDirty()
    {
        // Nothing is re-rendered here; invalidateAll adds the refresh.
        changed = true;
        revision++;
    }

    public void invalidateAll()
    {
        markDirty();
        refresh();
    }

    /** Computes the outputs again after the inputs were exchanged or moved. */
    public void rebuild()
    {
        // recompute runs before updateOutputs so that validity is taken from the new values.
        recompute();
        updateOutputs();
    }

    public boolean isVisited()
    {
        return visited;
    }

    public void setVisited(boolean visited)
    {
        this.visited = visited;
    }

    public void setQueued(boolean queued)
    {
        this.queued = queued;
    }

    /** Only a step whose output can be dragged freely can be fixed in place. */
    public boolean isFixable()
    {
        return this instanceof MovablePoint;
    }

    public void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }

    public void setBlocked(boolean blocked)
    {
        this.blocked = blocked;
    }

    public void clearBlocked()
    {
        blocked = false;
    }

    /** Valid while every point or line among the outputs has usable coordinates. */
    public boolean isValid()
    {
        for (int i = 0; outputs != null && i < outputs.length; i++) {
            // Outputs that are not FlatElement do not count, and a step with no outputs is valid.
            if (outputs[i] instanceof FlatElement && !((FlatElement) outputs[i]).coordinates.isValid()) {
                return false;
            }
        }
        return true;
    }

    public int getRevision()
    {
        return revision;
    }

    /** More than the one reference that every step starts with. */
    public boolean isRetained()
    {
        return refCount > 1;
    }

    public boolean isSaveable()
    {
        return true;
    }

    public boolean isValidFor(Vec check)
    {
        return true;
    }

    public boolean isCopyable()
    {
        return false;
    }

    /**
     * Method setParent.
     * set the parent geometry of the algorithm; a degenerate parent
     * supplies its basis element as head point
     * @param alg2ParentGeometry
     */
    public void setParent(AbstractGeometry alg2ParentGeometry)
    {
        this.parent = alg2ParentGeometry;
        // A null or non-degenerate parent clears headPoint, so moving a step out of a degenerate
        // parent drops its head argument.
        if (alg2ParentGeometry != null && alg2ParentGeometry.isDegenerate()) this.headPoint = alg2ParentGeometry.getHandler();
        else this.headPoint = null;
    }

    public AbstractGeometry getParent()
    {
        return this.parent;
    }

    public ElementHandler getHeadPoint()
    {
        return this.headPoint;
    }

    public void retain()
    {
        refCount++;
    }

    /** Gives back a reference taken with retain(). */
    public void release()
    {
        // No lower bound is kept: extra releases push the count to zero and below.
        refCount--;
    }

    public int getRefCount()
    {
        return refCount;
    }

    public boolean getChanged()
    {
        return this.changed;
    }

    public void setChanged(boolean c)
    {
        this.changed = c;
    }

    public boolean getReduced()
    {
        return this.reduced;
    }

    public void setReduced(boolean r)
    {
        this.reduced = r;
    }

    public String describeSubset(PGElement out, AbstractGeometry parentGeometry)
    {
        // Returns null when every input is marked, an empty input list included; otherwise the
        // marked inputs build a new point at out's coordinates and the first statement of its
        // script is returned.
        boolean fixed = true;
        ArrayList selection = new ArrayList();
        for (int i=0; i < inputs.length; i++)
        {
            PGElement el = inputs[i];
            if (el.isMarked()) 
            {
                selection.add(el);
            } 
            else 
            {
                fixed = false;
            }
        }
        if (fixed) return null;

        // out must be a Point2, else a ClassCastException is thrown.
        Point2 fstSelected = (Point2)out;

        Point2 newPt =
                (Point2)PointBuilder.createPointFromSelection(
                    selection, 
                    ((Point2)fstSelected).coordinates, 
                parentGeometry);
        newPt.name = out.name;

        StringWriter s = new StringWriter();
        PrintWriter p = new PrintWriter(s);
        newPt.construction.writeScript(p, false, null);
        String str = s.toString();

        // Only the text up to and including the first semicolon is kept; without one, indexOf
        // gives -1 and the result is empty.
        return str.substring(0,str.indexOf(';')+1);

    }

    public boolean needsRefresh()
    {
        return false;
    }

    public boolean selected = false;

    public void onElementAdded(PGElement el)
    {
    }

    public boolean isInteractive()
    {
        return false;
    }

    public void onLabelsChanged(Kernel manager)
    {
    }

    public AttributeInfo[] getChildren()
    {
        return new AttributeInfo[0];
    }

    public Object read(Attribute2 key, AttributeReader rd) 
        throws UnsupportedAttributeException
    {
        // Every attribute read is refused here, as is every save below.
        throw new UnsupportedAttributeException(this, key, null);
    }

    public void save(Attribute2 key, Value newValue) throws IllegalValueException, UnsupportedAttributeException
    {
        throw new UnsupportedAttributeException(this, key, newValue);
    }

    public Vector getAttributes()
    {
        return new Vector();
    }

    public PGElement[] getOutputs()
    {
        return getOutput();
    }

    public PGElement[] createOutput()
    {
        return createElements();
    }

    /**
     * compute, recalculate and recalc all forward to recompute.
     */
    public void compute()
    {
        recompute();
    }

    public void recalculate()
    {
        recompute();
    }

    /** The same as recompute. */
    public void recalc()
    {
        recompute();
    }

    public void commit()
    {
        finish();
    }

    /**
     * Makes the outputs where there are none yet (getOutput); outputs made before stay, so a mode
     * that inserts the elements createOutput gave inserts the algorithm's own outputs.
     */
    public void initialize()
    {
        getOutput();
    }

    public void reset()
    {
        // reset only calls onAttach, which does nothing in this class.
        onAttach();
    }

    public void update()
    {
        updateOutputs();
    }

    public void markChanged()
    {
        markDirty();
    }

    public PGElement[] getDependencies()
    {
        return getInputs();
    }

    public AbstractGeometry getModel()
    {
        return getParent();
    }

    /**
     * setContext, setConstruction, setSettings, setElements and setIndex all forward to setParent,
     * so each also resets headPoint.
     */
    public void setContext(AbstractGeometry geometry)
    {
        setParent(geometry);
    }

    public void setConstruction(AbstractGeometry geometry)
    {
        setParent(geometry);
    }

    public void setSettings(AbstractGeometry geometry)
    {
        setParent(geometry);
    }

    public void run(Vector labels, Vec direction, Hashtable labelMap, Kernel kernel)
    {
        assignLabelsWithPosition(labels, direction, labelMap, kernel);
    }

    public void run(Vector labels, Hashtable labelMap, Kernel kernel)
    {
        assignLabels(labels, labelMap, kernel);
    }

    public String formatAt(SelectionSet selection)
    {
        // Passes a null reader; joinInputNames does not read it.
        return joinInputNames((AttributeReader) null);
    }

    public void setElements(AbstractGeometry geometry)
    {
        setParent(geometry);
    }

    public ElementHandler getTransform()
    {
        // Without a parent there is no transform.
        return parent == null ? null : parent.getTransform();
    }

    public void setIndex(AbstractGeometry geometry)
    {
        setParent(geometry);
    }
}
