/*
 * Holds an arrow's mode, type, head length and head width as plain ints for a geometric element,
 * and exposes them to an inspector through four static attributes. The attribute ids 100 to 103
 * drive the switches in read and save. Values move between instances through copyFrom, which
 * copyTo, assignFrom, capture and apply all call, and sameAs compares them field by field. save
 * changes one field and then invalidates the parent's whole construction; the script writers print
 * the four values as a call on a named object.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class ArrowStyle implements Cloneable,Copyable,AttributeInfo {
    private PGElement parent;

    public int mode;

    public int type;

    public int headLength;

    public int headWidth;

    public final static Attribute2 arrowTypeProperty=new LabelAttribute(2, 1, 2, 100, 0, 3, "arrowType");
    public final static Attribute2 arrowModeProperty=new LabelAttribute(2, 1, 1, 101, 0, 3, "arrowMode");
    // Note: distance, head width and head length have been interchanged!
    public final static Attribute2 headLengthProperty=new OffsetShape(2, 1, 3, 102, 0, 20);
    public final static Attribute2 headWidthProperty=new OffsetShape(2, 1, 4, 103, 0, 100);
    
	/**
	 * Shared by every instance and filled once in the static block in the order type, mode, head
	 * length, head width; getAttributes hands out this same vector.
	 */
	public static Vector properties=new Vector();
    static {
    	properties.add(arrowTypeProperty);
    	properties.add(arrowModeProperty);
    	properties.add(headLengthProperty);
    	properties.add(headWidthProperty);
    }
        
    
    
	public void addChild(InspectorListener listener)
	{
	    changeSupport.removeListener(listener);
	}

    

	public void removeChild(InspectorListener listener)
	{
	    changeSupport.addListener(listener);
	}

	
	/**
	 * Return a list of all inspector items controlled by this class.
	 */
	public Vector getAttributes() {return properties;}

	public void setAttribute(ElementItem item,ElementItem multNode) {
		throw new UnsupportedOperationException();
		
	}
	
	public Object read(Attribute2 property,AttributeReader accessor) throws UnsupportedAttributeException {
		switch (property.getId()) {
			case 100:return new Integer(type);
			case 101:return new Integer(mode);
			// Id 102 reads the headWidth field and id 103 the headLength field; save uses the same
			// pairing, so a value written under an id reads back under that id.
			case 102:return new Integer(headWidth);
			case 103:return new Integer(headLength);
			default:throw new UnsupportedAttributeException(this,property,null);
		}
	}
	
	public void save(Attribute2 property,Value value) throws IllegalValueException, UnsupportedAttributeException {
		switch (property.getId()) {
			case 100:type=value.asInt();break;
			case 101:mode=value.asInt();break;
			case 102:headWidth=value.asInt();break;
			case 103:headLength=value.asInt();break;
			default:throw new UnsupportedAttributeException(this,property,value);
		}
		// Reached only after a recognised id, because an unknown id throws first and leaves the
		// construction untouched; parent must be non-null here.
		parent.construction.invalidateAll();
	}
	
	/**
	 * One shared zero-length array, so getChildren allocates nothing and callers always see no
	 * children.
	 */
	private static final AttributeInfo[] EMPTY_CHILDREN=new AttributeInfo[0];

	public AttributeInfo[] getChildren()
	{
	    return EMPTY_CHILDREN;
	}

	
    private ListenerList changeSupport = new ListenerList();

    
    public ArrowStyle(PGElement e,int _mode,int _type,int _hl,int _hw) {
        parent=e;
        mode=_mode;
        headWidth=_hw;
        type=_type;
        headLength=_hl;
    }

	/**
	 * Takes only the real part of each complex number and truncates it toward zero, e.g. re 2.7
	 * becomes 2 and -1.5 becomes -1.
	 */
	public void setFromComplex(Complex mode, Complex type, Complex hl, Complex hw) {
        this.mode=(int)mode.re;
        this.type=(int)type.re;
        this.headLength=(int)hl.re;
        this.headWidth=(int)hw.re;		
	}

	/**
	 * Copies the four values only; parent is not assigned here and stays null.
	 */
	public ArrowStyle(ArrowStyle arrowStyle) {
		copyFrom(arrowStyle);
	}

	public void set(int _mode,int _type,int _hl,int _hw) {
		mode=_mode;
        headWidth=_hw;
        type=_type;
        headLength=_hl;
	}

	public void copyFrom(ArrowStyle arrowStyle) {
		mode=arrowStyle.mode;
		headWidth=arrowStyle.headWidth;
		type=arrowStyle.type;
		headLength=arrowStyle.headLength;
	}
	
    public boolean sameAs(ArrowStyle arrowStyle) {
        return (
            mode==arrowStyle.mode
            && headWidth==arrowStyle.headWidth
            && type==arrowStyle.type
            && headLength==arrowStyle.headLength
                );
    }

    /**
     * o must be an ArrowStyle, otherwise the cast throws ClassCastException; the same holds for
     * copyTo and assignFrom.
     */
    public boolean isSameAs(Object o) {
    	return sameAs((ArrowStyle)o);
    }
    
    public void copyTo(Object o) {
		((ArrowStyle)o).copyFrom(this);
	}
	
	public void assignFrom(Object o) {
		copyFrom((ArrowStyle)o);
	}

	/**
	 * Lists the values in the order mode, type, head length, head width, e.g. (1,2,20,100);
	 * writeTo and writeScript use this text as the argument list.
	 */
	public String toString() {   	
        StringBuffer buf=new StringBuffer();
        buf.append('(');
        buf.append(mode);
        buf.append(',');
        buf.append(type);
        buf.append(',');
        buf.append(headLength);
        buf.append(',');
        buf.append(headWidth);
        buf.append(')');
        return buf.toString();
	}

	/**
	 * Unlike the copy constructor, keeps the parent element, so a save on the duplicate can still
	 * invalidate that construction.
	 */
	public Copyable duplicate()
	{
	    ArrowStyle result=new ArrowStyle(parent,mode,type,headLength,headWidth);
	    return result;
	}


    /**
     * For name arrow this prints e.g. arrow.setArrowType(1,2,20,100); and writeScript prints the
     * same line.
     */
    public void writeTo(PrintWriter writer, String name)
    {
        StringBuffer sb=new StringBuffer();
        sb.append(name);
        sb.append(".setArrowType");
        sb.append(this.toString());
        sb.append(";");
        writer.println(sb);
    }

    public void writeScript(PrintWriter writer, String name)
    {
        writer.println(name + ".setArrowType"+this.toString()+";");
    }

    public void setMode(int i) {
    	mode=i;
    }

    public void setType(int i) {
    	type=i;
    }

    public void setHeadLength(int i) {
    	headLength=i;    	
    }

    public void setHeadWidth(int i) {
    	headWidth=i;
    }

    public int getMode() {
    	return mode;
    }

    public int getType() {
    	return type;
    }

    public int getHeadLength() {
    	return headLength;
    }

    public int getHeadWidth() {
    	return headWidth;
    }

	/** The saved state is this value (UndoTarget): capture reads it from value (assignFrom). */
	public void capture(Object value) {
		assignFrom(value);
	}

	/** Writes this value into value (copyTo). */
	public void apply(Object value) {
		copyTo(value);
	}

	/** Whether value holds this value already (isSameAs). */
	public boolean matches(Object value) {
		return isSameAs(value);
	}

	/** A new value of this kind to capture another state in (duplicate). */
	public UndoTarget copy() {
		return duplicate();
	}
}
