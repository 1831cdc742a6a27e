/*
 * Wraps an IFS construction as a dockable element that holds a weight and a color index for each
 * map and exposes them as paired attribute controls. save and read match a control's id against
 * the first count entries of the two control arrays, so the construction's count must not exceed
 * their ten entries. Weights are kept in values, normalized to sum 1, and pushed back to the
 * construction when edited. updateColors builds the 100-entry gradient between the start and end
 * highlight colors, blended with the background by the appearance alpha.
 */
package app.construction;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.Vector;

public class IFSElement extends AbstractDockablePG
{
    public boolean canAcceptElement(PGElement el)
    {
        return false;
    }
    public boolean canRemoveElement(PGElement el)
    {
        return false;
    }
    
    public IFSElement()
    {
        // Field initializers run before this body, so points already has sampleCount slots.
        // colorChoices starts with indices 1 to 10.
        for (int i=0; i<sampleCount;i++) points[i]=new Vec();
        for (int i=0; i<10;i++) colorChoices.addElement(new IntValue(i+1));
	values=new Vector();
    }

    public int[] redChannel, greenChannel, blueChannel;
    
    public int sampleCount = 100;

    /**
     * Sized from sampleCount at construction, so changing sampleCount later does not resize it.
     */
    public Vec points[] = new Vec[sampleCount];

    public Vector auxiliaryList1 = new Vector();
    public Vector auxiliaryList2 = new Vector();
    public Vector auxiliaryList3 = new Vector();
    public Vector auxiliaryList4 = new Vector();

    public Vector probabilities=new Vector();
    /**
     * Each call appends b.re as one more raw weight and hands the whole list to the construction.
     * It then renormalizes values from the construction's weights.
     */
    public void setprob(Complex a, Complex b)
    {
      probabilities.addElement(new DoubleValue(b.re));
      ((IFS)construction).setWeights(probabilities);
      setValues(((IFS)construction).weights);
    }
  
    /**
     * Divides each weight by their sum, so 1 and 3 become 0.25 and 0.75.
     */
    public void setValues(Vector anderes)
    {
	values.removeAllElements();
        double sum=0;
        for (int i=0; i<anderes.size(); i++) sum+=((DoubleValue)anderes.elementAt(i)).getValue();
        for (int i=0; i<anderes.size(); i++)
            values.addElement(new DoubleValue(((DoubleValue)anderes.elementAt(i)).getValue()/sum));
    }
    

    public int changeCount=0;

    private Color backG=null;

    public void updateColors(Color bg, ColorScheme scheme)
    {
        // A null bg keeps the previous background, with white on first use.
        if (bg!=null) backG=bg;
        if (backG==null) backG=Color.white;
	Color start = scheme.highlightColors.getShadedColor(startColorIndex,1.0);
	Color end = scheme.highlightColors.getShadedColor(endColorIndex,1.0);

        // Slot 0 holds the start color's channels and slot 1 the end color's.
        redChannel=new int[2];
        greenChannel=new int[2];
        blueChannel=new int[2];
        redChannel[0]=start.getRed();
        greenChannel[0]=start.getGreen();
        blueChannel[0]=start.getBlue();
        redChannel[1]=end.getRed();
        greenChannel[1]=end.getGreen();
        blueChannel[1]=end.getBlue();

        Attribute key = getAppearance();

        double ri=0.0;
    
        // gradient from end to start, blended with the background
        for (int i=0; i<100; i++)
        {
            // ri grows by 0.01 per entry, from 0 for entry 0 to about 0.99 for entry 99, so the
            // ratio 1 is never reached.
            double rj=0.01;
            gradientColors[i]=ColorUtil.mixRgb(end,start,ri);
            gradientColors[i]=ColorUtil.mixCached(gradientColors[i],backG,key.getAlpha());
            ri+=rj;
        }   
    }

    public Color[] gradientColors = new Color[100];

    public void setColors(Complex a, Complex b)
    {
	// The real parts are truncated to the start and end highlight color indices that updateColors
	// reads.
	startColorIndex = (int)a.re;
	endColorIndex = (int)b.re;
    }

    public Vector colorChoices = new Vector();

    public void setcolorchoice(Complex idx, Boolean statusflag)
    {
	// true copies the end color index into map idx, and false copies the start index.
	if (statusflag.booleanValue())
	    ((IntValue)colorChoices.elementAt((int)idx.re)).setValue(getEndColorIndex());
	else
	    ((IntValue)colorChoices.elementAt((int)idx.re)).setValue(getStartColorIndex());
    }

    public void setifscolorchoice(Complex idx, Complex col)
    {
	((IntValue)colorChoices.elementAt((int)idx.re)).setValue((int)col.re);
    }

    public int getStartColorIndex(){return startColorIndex;}

    public int getEndColorIndex(){return endColorIndex;}

    /**
     * These defaults hold until setColors runs.
     */
    public int startColorIndex = 1, endColorIndex = 2;

    // the attributes every IFS element shows first
    private static Vector baseElements;

    static {
        baseElements = new Vector();
        baseElements.add(shownAttribute);
        baseElements.add(nullAttribute);
    }

    private static final Logger ifsClassRef = Logger.getLogger("de.telnetec.geometry.PGIFS");


    public String getTypeName() {
        return "IFS";
    }

    public void pushValues() {
	    ((IFS)construction).setWeights(values);
    }

    public Vector values = new Vector();

    public static final Attribute2 colorControls[] = {
        new ColorFillProperty(1,5,1,77),
        new ColorFillProperty(1,5,3,78),
        new ColorFillProperty(1,5,5,79),
        new ColorFillProperty(1,5,7,80),
        new ColorFillProperty(1,5,9,81),
        new ColorFillProperty(1,5,11,82),
        new ColorFillProperty(1,5,13,83),
        new ColorFillProperty(1,5,15,84),
        new ColorFillProperty(1,5,17,85),
        new ColorFillProperty(1,5,19,86),
    };

    public static final Attribute2 valueControls[] = {
        new DoubleAttribute(1, 5, 2,87,0,1.0),
        new DoubleAttribute(1, 5, 4,88,0,1.0),
        new DoubleAttribute(1, 5, 6,89,0,1.0),
        new DoubleAttribute(1, 5, 8,90,0,1.0),
        new DoubleAttribute(1, 5, 10,91,0,1.0),
        new DoubleAttribute(1, 5, 12,92,0,1.0),
        new DoubleAttribute(1, 5, 14,93,0,1.0),
        new DoubleAttribute(1, 5, 16,94,0,1.0),
        new DoubleAttribute(1, 5, 18,95,0,1.0),
        new DoubleAttribute(1, 5, 20,96,0,1.0),
    };

    /**
     * Maps appear in order, each as its weight control followed by its color control.
     */
    private void addControls(Vector v) 
    {
        int count=((IFS)construction).count;
        for (int i=0; i<count; i++) {
	  v.add(valueControls[i]);
	  v.add(colorControls[i]);
	}
    }

    public Vector getAttributes()
    {
        Vector res=new Vector();
        res.addAll(baseElements);
        addControls(res);
        return res;
    }

    /**
     * Per-map controls are checked first. A color edit bumps changeCount, and a weight edit goes
     * straight to the construction through pushValues.
     */
    public void save(Attribute2 ctrl, Value src)
        throws IllegalValueException, UnsupportedAttributeException
    {
        construction.markChanged();
        
        int count=((IFS)construction).count;
        int atype=ctrl.getId();
        for (int i=0; i<count; i++)
        {
            if (atype==colorControls[i].getId())
            {
		setColorIndexAt(i,src.asInt());
		changeCount++;
                return;
            }
        
            if (atype==valueControls[i].getId())
            {
		setValueAt(i,src.asDouble());
                pushValues();
		return;
            }
        }


        switch (ctrl.getId())
        {
        // Id 5 sets visibility and bumps changeCount. Any other id goes to the superclass.
        case 5:
            changeCount++;
            appearance.setVisibility(src.asInt());
            break;
        default:
            super.save(ctrl,src);
        }
    }

    private Double getValueAt(int i) 
    {
      // Boxed so read can return it as an Object.
      return new Double(((DoubleValue)values.elementAt(i)).getValue());
    }
    private void setValueAt(int i, double d) 
    {
	((DoubleValue)values.elementAt(i)).setValue(d);
    }

    private Integer getColorIndexAt(int i) 
    {
	return new Integer(((IntValue)colorChoices.elementAt(i)).getValue());
    }
    private void setColorIndexAt(int i, int d) 
    {
	((IntValue)colorChoices.elementAt(i)).setIntValue(d);
    }

    /**
     * Returns an Integer color index or a Double weight for a per-map control, and otherwise
     * whatever the superclass reads.
     */
    public Object read(Attribute2 ctrl, AttributeReader reader)
         throws UnsupportedAttributeException
    {
        int count=((IFS)construction).count;
        int atype=ctrl.getId();
        for (int i=0; i<count; i++)
        {
            if (atype==colorControls[i].getId())
            {
                return getColorIndexAt(i);
            }

            if (atype==valueControls[i].getId())
            {
                return getValueAt(i);
            }
        }

        switch (ctrl.getId())
        {
        default:
            return super.read(ctrl,reader);
        }
    }
    
    
    public boolean isDockable() { return true; }

    public ElementView createRenderer(ElementVisitor v)
    {
        return v.createRenderer(this);
    }

}
