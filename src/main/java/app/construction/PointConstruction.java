/*
 * An element whose attribute table adds line size, overlap, clipping, dashing and border, read and
 * written through its appearance. Formula values come from its coordinates mapped through the
 * construction's transform with the y components negated. Formula assignments move it through the
 * kernel when its construction is a FreeLine or Through. These methods share the scratch vector,
 * so a result held in it is overwritten by the next call.
 */
package app.construction;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.Through;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PointConstruction extends FlatElement {
	public static final Attribute2 ANGLE_ATTRIBUTE = new OffsetShape(1, 3,
			0,
			12, 0,
			16);

	public static final Attribute2 SIZE_ATTRIBUTE = new OffsetShape(1, 3,
			1,
			13, 0,
			25);

	public static final Attribute2 SLOPE_ATTRIBUTE = new ValueNode(1, 3,
			2,
			14);

	
	public static final Attribute2 VALUE_ATTRIBUTE = new ValueNode(1, 3,
			3,
			15);
	
	
	
	public static final Attribute2 HOMOG_ATTRIBUTE = new ValueNode(1, 3,
			4,
			16);
		
	/**
	 * Shared by all instances: the inherited element types first, then six attributes;
	 * getAttributes copies it on each call, so changing the returned list leaves this one
	 * untouched.
	 */
	private static Vector attributes = new Vector();

	static {
		attributes.addAll(FlatElement.elementTypes);
		attributes.add(ANGLE_ATTRIBUTE);
		attributes.add(coordsAttribute);
		attributes.add(SIZE_ATTRIBUTE);
		attributes.add(SLOPE_ATTRIBUTE);
		attributes.add(VALUE_ATTRIBUTE);
		attributes.add(HOMOG_ATTRIBUTE);
	}

	public Vector getAttributes() {
		Vector list = new Vector();
		list.addAll(attributes);
		addDefaultAttributes(list);
		return list;
	}

	public void save(Attribute2 direct, Value value)
			throws IllegalValueException, UnsupportedAttributeException {
		// The construction is refreshed before any write, for the local cases and for those passed
		// to super alike.
		construction.refresh();

		// Cases 12 to 16 map to line size, overlap, clipping, dashing and line border on the
		// appearance. Other indices go to super.
		switch (direct.getId()) {
		case 12: {
			appearance.setLineSize(value.asInt());
			break;
		}

		case 13: {
			appearance.setOverlap(value.asInt());
			break;
		}

		case 14: {
			appearance.setClipped(value.asBoolean());
			break;
		}
		
		case 15: {
			appearance.setDashed(value.asBoolean());
			break;
		}
		
		case 16: {
			appearance.setLineBorder(value.asBoolean());
			break;
		}
		
		default:
			super.save(direct, value);
			break;
		}// end of switch
	}

	public Object read(Attribute2 direct, AttributeReader format)
			throws UnsupportedAttributeException {
		// Uses the same ids as save: integers for line size and overlap, booleans for the three
		// flags, super for the rest.
		switch (direct.getId()) {
		case 12:
			return new Integer(appearance.getLineSize());

		case 13:
			return new Integer(appearance.overlap);

		case 14:
			return toBoolean(appearance.isClipped());

		case 15:
			return toBoolean(appearance.isDashed());
			
		case 16:
			return toBoolean(appearance.hasLineBorder());
			
		default:
			return super.read(direct, format);
		}// end of switch
	}

	
	
	public Vec getOrigin() {
		if (construction instanceof SegmentAlgorithm)
			return ((SegmentAlgorithm) construction)
					.getOrigin();
		return Vec.NONE;
	}

	public Vec getEnd() {
		if (construction instanceof SegmentAlgorithm)
			return ((SegmentAlgorithm) construction).getEnd();
		return Vec.NONE;
	}
	
	public String getValueString(AttributeReader format) {
		// Suppressed coordinates give a single underscore; otherwise the format writes the
		// coordinates into the buffer.
		if (coordsSuppressed)
			return "_";
		else {
			StringBuffer buf = new StringBuffer(40);
			format.append(buf, coordinates);
			return buf.toString();
		}
	}

	
	public String getTypeCode() {
		return "l";
	}

	
	public int getAttributeCode(String kw) {
		// Maps script keywords to the property codes that evaluateAttribute and assignAttribute
		// handle; unknown keywords go to super.
		if(kw.equals("size"))
			return 27;
		if(kw.equals("homog"))
			return 2;
		
		if(kw.equals("val"))
			return 2;
		
		if(kw.equals("slope"))
			return 7;
		
		if(kw.equals("angle"))
			return 12;
		
		return super.getAttributeCode(kw);
	}
	
	public Complex complexValue=new Complex();
	
	/**
	 * Returns the shared scratch vector, not a copy; the y sign is flipped only when a transform
	 * is applied.
	 */
	public Vec getTransformedPoint() {
		scratch.assign(coordinates);
		if(construction.getTransform()!=null) {
			construction.getTransform().apply(scratch);
			
			scratch.yr *= -1.0;
			scratch.yi *= -1.0;
		}
		return scratch;
	}
	
	private void transformForward(Vec p) {
		if(construction.getTransform()!=null) {
			construction.getTransform().applyInverse(p);
			p.yr *= -1.0;
		    p.yi *= -1.0;
		}
	}
	
	/**
	 * Negates y before applyReverse, the mirror order of transformForward, which applies the
	 * inverse first and negates y after.
	 */
	private void transformBack(Vec p) {
		if(construction.getTransform()!=null) {
		    p.yr *= -1.0;
		    p.yi *= -1.0;
			construction.getTransform().applyReverse(p);
		}
	}

	public void evaluateAttribute(int property, FormulaNode x) {
		switch (property) {

		// Property 7 divides x by y of the transformed vector as complex numbers; x 2 and y 4 give
		// 0.5.
		case 7: {
			x.result = x.asComplex();
			Complex t = (Complex) x.result;
			
			scratch.assign(getTransformedPoint());
			t.assign(scratch.xr, scratch.xi);
			t.divide(scratch.yr,scratch.yi);
			return;
		}

		// Property 2 dehomogenizes the transformed vector and wraps it in a Matrix2 tagged with
		// style 2.
		case 2: {
			x.result = new Matrix2();
			Matrix2 m = (Matrix2) x.result;
			
			scratch.assign(getTransformedPoint());
			scratch.dehomogenize();
			m.setFromVec(scratch);
			
			m.style = 2;
			return;
		}

		case 12: {
			x.result = x.asComplex();
			Complex t = (Complex) x.result;
			
			scratch.assign(getTransformedPoint());
			
			// The y sign is flipped back before the cross ratio with the origin is written into t.
			scratch.yr *= -1;
			scratch.yi *= -1;
			construction.getModel().computeCrossRatio(scratch,Vec.ORIGIN,t);
			AbstractGeometry eucl=AbstractGeometry.euclideanModel;
			eucl.computeCrossRatio(scratch,Vec.ORIGIN,t);
			return ;
		}

		case 27 : {
			x.result = x.asComplex();
			((Complex)x.result).assign(getAppearance().getLineSize());
			return;
		}
		
		
		}
		super.evaluateAttribute(property, x);
	}

	
	public Vec cachedVector;
	
	/**
	 * getAlternateOwner and getOwner build the same value: the transformed vector with y negated
	 * back, typed 2, in one cachedVector created on first use.
	 */
	public Element getAlternateOwner() {
		if (cachedVector == null) {
			cachedVector = new Vec();
		}
		scratch.assign(getTransformedPoint());
		cachedVector.assign(scratch);
		cachedVector.yr *= -1.0;
		cachedVector.yi *= -1.0;
		cachedVector.type = 0x2;
		return cachedVector.toList();
	}

	public Element getOwner() {
		if (cachedVector == null) {
			cachedVector = new Vec();
		}

		scratch.assign(getTransformedPoint());
		cachedVector.assign(scratch);
		cachedVector.yr *= -1.0;
		cachedVector.yi *= -1.0;
		cachedVector.type = 0x2;

		return cachedVector.toList();
	}

	
	
	public Vec scratch=new Vec();
	

	public void assignAttribute(int property, Element owner,
			Kernel manager) {
		switch (property) {

		case 1:
		case 2: {
			// Acts only for a FreeLine construction given a kind-14 owner: the vector, with y
			// negated, is taken back to coordinate space, normalized and moved through the kernel.
			if ((owner != null)
					&& (construction instanceof FreeLine)) {
				if (owner.getKind() != 14)
					return;

				Vec v = ((Matrix2) owner).toVec(); // cast OK

				if (v == null)
					return;
				
				scratch.assign(v.xr,v.xi,-v.yr,-v.yi,v.zr,v.zi);
				transformBack(scratch);
				scratch.normalize();
				manager.moveElement(this, scratch);
			}
			return;
		}

		case 7: {
			// Sets the new vector to the Through point's x minus 1 and y plus the given complex
			// value, in the transformed frame; other owner kinds are ignored.
			if ((owner != null)
					&& (construction instanceof Through)) {

				if (owner.getKind() != 2)
					return;
				
				
				scratch.assign(((Through)construction).point.coordinates);
				transformForward(scratch);
				
				scratch.dehomogenize();

				Complex c = (Complex) owner;
				scratch.assign(scratch.xr-1,scratch.xi,scratch.yr+c.re,scratch.yi+c.im,scratch.zr,scratch.zi);
				transformBack(scratch);
				scratch.normalize();
				manager.moveElement(this, scratch);
			}

			return;
		}

		case 12: {
			if ((owner != null)
					&& (construction instanceof Through)) {

				if (owner.getKind() != 2)
					return;

				scratch.assign(((Through)construction).point.coordinates);
				transformForward(scratch);
				scratch.dehomogenize();

				Complex x = new Complex();
				Complex y = new Complex();

				// An angle a adds the offset (-cos a, sin a) to the Through point's x and y, so a
				// equal to 0 adds (-1, 0).
				x.assignSin((Complex) owner);
				y.assignCos((Complex) owner).negate();

				scratch.assign(scratch.xr + y.re, scratch.xi + y.im, scratch.yr
						+ x.re, scratch.yi + x.im, scratch.zr, scratch.zi);
				transformBack(scratch);
				scratch.normalize();
				manager.moveElement(this, scratch);
			}

			return;
		}


		case 27 : {
			if(owner.getKind()!=2)
				return;
			// The real part is truncated, then clamped to 0 through 20, so 25.7 becomes 20 and -3
			// becomes 0.
			int targetValue = (int)((Complex)owner).re;
			targetValue=Math.max(targetValue,0);
			targetValue=Math.min(targetValue,20);
			getAppearance().setLineSize(targetValue);
			return;
		}

		}// end of switch

		// Only properties not matched above reach here; each matched case returns first.
		super.assignAttribute(property, owner, manager);
	}


	public ElementView createRenderer(ElementVisitor visitor) {
		return visitor.createRenderer(this);
	}

	
	public void applyList(Matrix2 updateValue, Kernel manager) {
		// Treats the matrix as a property 1 assignment, which moves the element only for a
		// FreeLine construction.
		assignAttribute(1,updateValue,manager);	
	}

	/** The same as addExtraProperties. */
	public void addDefaultAttributes(Vector list) {
		addExtraProperties(list);
	}

	/**
	 * The vector a DraggablePoint puts the line at (moveTo); its recompute copies it into the
	 * coordinates.
	 */
	public Vec v = new Vec();
}
