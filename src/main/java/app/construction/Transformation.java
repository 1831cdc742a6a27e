package app.construction;

import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.PGElement;

/* Basic functionality for transformations:
 * lazily created matrices B, C, D and E,
 * a scale factor and application to the current elements.
 */
public abstract class Transformation extends Transform2
{
	private static String BASE_TYPE_NAME = "PGTransformation";

	/**
	 * null until the matching getter creates it on first call.
	 */
	public Matrix3 matrixB = null;
	public Matrix3 matrixC = null;
	public Matrix3 matrixD = null;
	public Matrix3 matrixE = null;

    public int scale = 1;

	public boolean flagA = false;
	public boolean flagB = false;
	public boolean flagC = false;
	public boolean flagD = false;

	public int getScale()
	{
		return scale;
	}

	public void setScale(int sc)
	{
		scale = sc;
	}

	public Matrix3 getMatrixD()
	{
		if (matrixD == null)
			matrixD = new Matrix3();
		return matrixD;
	}

	public Matrix3 getMatrixE()
	{
		if (matrixE == null)
			matrixE = new Matrix3();
		return matrixE;
	}

	public Matrix3 getMatrixB()
	{
		if (matrixB == null)
			matrixB = new Matrix3();
		return matrixB;
	}

	public Matrix3 getMatrixC()
	{
		if (matrixC == null)
			matrixC = new Matrix3();
		return matrixC;
	}

	public boolean isActive()
	{
		return true;

	}

	/* Apply the transformation to each of the current
	 * elements by running a transform on it, and make
	 * the results the current elements.
	 */
	public boolean apply(Document sg, int x, int y)
	{
		ElementSet elements = sg.construction.elements.getElements();
		// Reused for each element, holding exactly this transformation and that element.
		ElementSet applyTo = new ElementSet();

        ElementSet results = new ElementSet();
        
        for(int i=0; i<elements.size(); i++) {
            applyTo.clearAll();
            applyTo.add(this);
            applyTo.add(elements.getAt(i));
            Transform transformer = new Transform();
            // Elements the transform rejects are left out of results, so they stop being current.
            if(!transformer.acceptsDefinition(applyTo)) 
                continue; // skip elements the transform does not accept
            
            transformer.defineFrom(applyTo);
                        
        	// The steps must run in this order before getOutput.
        	transformer.createElements();
        	transformer.recompute();
        	PGElement[] elems;
        	transformer.createElements();
        	transformer.finish();
        	elems = transformer.getOutput();
        	
        	// Only the first output is used. It may resolve to an element already in the document.
        	PGElement e = sg.findElement(elems[0]);
        	results.add(e);
            
            // The appearance is copied only onto a new element; a resolved existing element keeps
            // its own.
            if (e == elems[0]) {
            	e.setAppearanceObject(new Attribute(elements.getAt(i).getAppearance()));
            }
        }

		// Current elements are replaced even when results is empty. Undo is recorded before
		// scheduling.
		sg.construction.selectOnly(results);
		sg.history.commit();
		Document.notifier.fire(sg);
		return true;
	}

	public String getAbbreviation()
	{
		return "Tr";
	}

	/**
	 * A transformation gets a button of its own in each port (ViewPort.addDockButton); a click on
	 * it in the move mode applies the transformation to the selected elements
	 * (DockButton.handleClick).
	 */
	public boolean isMovable()
	{
		return true;
	}
}
