/*
 * Serves as the shared base for elements of a geometric construction. Each element keeps display
 * and trace flags, an appearance (Attribute) that holds its colours and visibility, the Algorithm
 * that computes it, and a ConstructionContext2 that owns its name. Inspector attributes are read
 * and saved by numeric id in read and save. Script properties go through getAttributeCode, then
 * evaluateAttribute or assignAttribute, and any code these do not handle is passed to the attached
 * Behavior. writeScript and writeAppearance write the element out as method-call lines, such as
 * setAppearance, traceOn or setUserAttribute, which name public methods of this class so the file
 * can be replayed. Most appearance methods dereference appearance and rename dereferences
 * namespace, so both must be set before those calls.
 */
package de.telnetec.geometry;

import app.construction.ColorScheme;
import app.construction.ViewPort;
import app.construction.AttributeLoader;
import app.construction.ElementVisitor;
import app.construction.IllegalValueException;
import app.construction.SceneNode;
import app.construction.ColorUtil;
import app.construction.ListenerList;
import app.construction.AttributeReader;
import app.construction.StyleSettings;
import app.construction.Algorithm;
import app.construction.Behavior;
import app.construction.Settings;
import app.construction.Job;
import app.construction.DoublePoint;
import app.construction.BooleanResult;
import app.construction.FormulaNode;
import app.construction.ArrowStyle;
import app.construction.ElementType;
import app.construction.ElementView;
import app.construction.ElementListener2;
import app.construction.ElementData;
import app.construction.Attribute;
import app.construction.AttributeInfo;
import app.construction.BooleanValue;
import app.construction.Element;
import app.construction.FreeableAlgorithm;
import app.construction.Attribute2;
import app.construction.OffsetShape;
import app.construction.ElementItem;
import app.construction.InputPanel;
import app.construction.Kernel;
import app.construction.Matrix2;
import app.construction.ColorTable;
import app.construction.ValueNode;
import app.construction.ElementHandler;
import app.construction.CindyFiles;
import app.construction.InspectorListener;
import app.construction.Document;
import app.construction.MovablePoint;
import app.construction.AbstractGeometry;
import app.construction.ElementComparators;
import app.construction.UnsupportedAttributeException;
import app.construction.Selectable;
import app.construction.Value;
import app.construction.Scribble;
import app.construction.ConstructionContext2;
import app.construction.Line;
import app.construction.CindyWriter;
import app.construction.ColorFillProperty;

import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * As an Element, the object stands for itself as a script value: getKind reports 11, and
 * copyValue, self and getValueElement return the same instance.
 */
public abstract class PGElement implements Element, AttributeInfo, Selectable{

    private static String className = "PGElement";

	public boolean visible = true;
	public boolean selectable = true;
	public boolean forceVisible = false;
	public boolean hidden = false;
	/**
	 * Changes only through setModified, which leaves it untouched for an element marked
	 * neverShown.
	 */
	private boolean modified = false;
	public boolean hasLabel = false;
	public boolean neverShown = false;
	public boolean traceEnabled = false;
	public boolean highlighted = false;
	public boolean dragging = false;
	public boolean coordsSuppressed = false;
	/**
	 * Recomputed by updateValidity and overwritten directly by script code 32 in assignAttribute;
	 * isValid, isIncomplete and code 32 in evaluateAttribute read it.
	 */
	public boolean valid = true;

	public Vector dependents = new Vector();

	public Vector inputList = new Vector();
	public Vector outputList = new Vector();

	/**
	 * When lociSource is non-null, updateValidity copies its boolean result and skips the
	 * construction and input checks.
	 */
	public BooleanResult lociSource = null, secondLociSource = null;

	public int typeIndex = -1;

	private Behavior extensions;
	
	public Scribble scribble;

	public String name = null;

	public Algorithm construction;
	/*
	 *  The appearance used to render the element.
	 */
	public Attribute appearance;

	public ArrowStyle arrowType;

	private boolean inMacro = false;

	public int traceLength = 100;

	/**
	 * Stored as given, but getTraceStep reads any value below 1 as 1; writeScript writes the
	 * stored value.
	 */
	public int traceStep = 1;

	/**
	 * The float literal widens to the double 1.0.
	 */
	public double traceWidth = 1.0f;

	private String colorGroup = "ColCont";

	private String userLabel;

	private boolean checked;

	private boolean drawn = false;

	private boolean marked = false;

	/**
	 * Null until setNamespace; rename dereferences it, so an element must be inserted before it
	 * can be renamed.
	 */
	private ConstructionContext2 namespace;

	public String errorText;

	public ElementListener2 layerType;

	public static final Attribute2 nullAttribute = new SceneNode(0, 0, 0, 0);

	public static final Attribute2 nameAttribute = new SceneNode(0, 0, 10, 107);

	/**
	 * save and read switch on getId(); the numbers 4, 5, 120, 121 and 159 in these descriptors are
	 * the same numbers those switches handle.
	 */
	public static final Attribute2 coordsAttribute = new ColorFillProperty(1, 0, 1, 4);

	public static final Attribute2 shownAttribute =
		new OffsetShape(1, 0, 2, 5, 0, 10);

	public static final Attribute2 colorAttribute = new ColorFillProperty(1, 1, 3, 120);

	public static final Attribute2 fillAttribute =
		new OffsetShape(1, 1, 4, 121, 0, 10);

	public static final Attribute2 booleanAttribute =
		new ValueNode(1, 1, 6, 159);

	/**
	 * One static list shared by every instance and returned directly by getAttributes, so a change
	 * to it reaches all elements. It holds four of the seven descriptors above.
	 */
	public static Vector defaultAttributes = new Vector();

	static {
		defaultAttributes.add(nullAttribute);
		defaultAttributes.add(nameAttribute);
		defaultAttributes.add(coordsAttribute);
		defaultAttributes.add(shownAttribute);
	}

	/**
	 * Filled lazily by getChildren and replaced by addBehavior.
	 */
	private AttributeInfo[] subElements;

	/**
	 * String keys to values; writeScript writes each entry back as a setUserAttribute line, using
	 * the value's toString.
	 */
	public HashMap userAttributes = new HashMap();

	/**
	 * Creates the map on first use, so later calls and getMap return that same instance.
	 */
	public HashMap getMutableMap(){
		if(attributeMap==null){
			attributeMap = new HashMap();
		}
		return attributeMap;
	}

	/**
	 * Unlike getMutableMap, this does not create the map and may return null.
	 */
	public HashMap getMap(){
		return attributeMap;
	}
	
	public HashMap attributeMap = null;

	private boolean renderPending=false;

	public Document drawContext;

	/**
	 * save uses it to announce the coupled attribute when changing one visibility also changed the
	 * other.
	 */
	private ListenerList listeners = new ListenerList();

	public boolean literalRendering = false;

	public InputPanel inputPanel = new InputPanel();


	/**
	 * A default layer type is installed here, so getLayerType and script code 16 work before any
	 * setLayerType call.
	 */
	public PGElement() {
		layerType = ElementListener2.DEFAULT;
	}

	public void addChild(InspectorListener r){
		listeners.removeListener(r);
	}

	public void removeChild(InspectorListener r){
		listeners.addListener(r);
	}	

	public Vector getAttributes(){
		return defaultAttributes;
	}

	public void setAttribute(ElementItem key, ElementItem value){
		AttributeLoader.applyAttribute(this, key, value);
	}

	/**
	 * Codes other than 0 need a non-null appearance, and code 0 goes through rename, which needs
	 * namespace. Id 107 is readable in read but has no case here, so saving it throws
	 * UnsupportedAttributeException.
	 */
	public void save(Attribute2 attribute, Value value) throws IllegalValueException, UnsupportedAttributeException {
		int code = attribute.getId();
		switch(code){

		case 0:
			rename( (value.asString()));
			break;

		case 4:
			appearance.setColorIndex(value.asInt());
			break;

		// With coupling on, saving visibility 2 also sets fill visibility to 2 and fires an event
		// for fillAttribute, so views showing that attribute refresh even though it was not the
		// one saved.
		case 5:
			appearance.setVisibility(value.asInt());
			if(appearance.isVisibilityCoupled()){
				appearance.setFillVisibility(value.asInt());
				listeners.fireEvent(fillAttribute);
			}
			break;

		case 120:
			appearance.setColorFill(value.asInt());
			break;

		// Mirror of code 5: the fill value is copied to the visibility and shownAttribute is
		// announced.
		case 121:
			appearance.setFillVisibility(value.asInt());
			if(appearance.isVisibilityCoupled()){
				appearance.setVisibility(value.asInt());
				listeners.fireEvent(shownAttribute);
			}
			break;

		case 159:
			appearance.setVisibilityCoupled(value.asBoolean());
			break;

	// Any id not listed above is refused with an exception that carries the element, the attribute
	// and the value.
	default:
		throw new UnsupportedAttributeException(this, attribute, value);
	}

	}

	/**
	 * Integer codes are boxed into Integer objects, code 159 is boxed as a Boolean through
	 * toBoolean, and codes 0 and 107 return strings directly.
	 */
	public Object read(Attribute2 attribute, AttributeReader reader) throws UnsupportedAttributeException{

		int code = attribute.getId();

		Object value = null;
	
		switch(code){

		case 0:
			return getDisplayName();

		case 4:
			value = new Integer(appearance.getColorIndex());
			break;

		case 5:
			value = new Integer(appearance.getVisibility());
			break;
					
		// Combines the algorithm's name with its joined input names. For example, if getName gives
		// "Meet" and joinInputNames gives "A, B", the result is "Meet(A, B)".
		case 107:
			return ((construction.getName())+("("+(construction.joinInputNames((AttributeReader) null))+")"));
									
		case 120:
			value = new Integer(appearance.getColorFill());						
			break;
			
		case 121:
			value = new Integer(appearance.getFillVisibility());
			break;			
			
		case 159:
			return toBoolean(appearance.isVisibilityCoupled());

	default:
		throw new UnsupportedAttributeException(this, attribute, null);
	}
	return (value);

	}
	

	/**
	 * Entries may be null: extensions and arrowType stay null until something sets them.
	 */
	public AttributeInfo[] getChildren(){
		if(subElements==null){				
			// The array is built once and holds the references current at that moment. Replacing
			// construction, extensions or arrowType later is not seen here unless addBehavior
			// rebuilds the array.
			subElements = new AttributeInfo[]{construction, extensions, arrowType};			
		}
		return subElements;
	}
	

	public ElementListener2 getLayerType(){
		return layerType;
	}

	public boolean isDrawn(){
		return drawn;
	}

	public void setDrawn(boolean b){
		this.drawn = b;
	}

	/**
	 * isLessThan relies on this value to recognise another PGElement before casting.
	 */
	public int getKind() {
		return 11;
	}
	public ArrowStyle getArrowType() {
		return arrowType;
	}

	public double getTraceWidth() {
		return traceWidth;
	}

	public void setTraceWidth(double width) {
		traceWidth = width;
	}

	public int getTraceLength() {
		return traceLength;
	}

	public void setTraceLength(int l) {
		traceLength = l;
	}

	public int getTraceStep() {
		// For example, traceStep values of 0 or -3 are both reported as 1, so callers never get a
		// zero or negative step.
		return Math.max(traceStep, 1);
	}

	public void setTraceStep(int l) {
		traceStep = l;
	}

	public boolean isTraced() {
		return traceEnabled;
	}

	public void setTraced(boolean traced) {
		traceEnabled = traced;
	}

	public boolean getLiteralRendering() {
		return literalRendering;
	}

	public boolean isInMacro() {
		return inMacro;
	}

	public void setInMacroState(boolean b) {
		inMacro = b;
	}

	public void setInMacro() {
		inMacro = true;
	}

	/**
	 * Only the real part is used, truncated toward zero: 3.9 gives index 3 and -1.5 gives -1. The
	 * imaginary part is ignored.
	 */
	public void setFillColor(Complex val) {
		appearance.setColorFill((int) val.re);
	}

	public void setVisibilityFill(Complex val) {
		appearance.setFillVisibility((int) val.re);
	}

	/* Liefert den im Workspace gezeigten Namen als String */
	public String getDisplayName() {
		// The user label wins whenever it is set; with neither a label nor a name the result is
		// null.
		return userLabel != null ? userLabel : name;
	}

	public void setUserLabel(String s) {
		userLabel = s;
	}
	public String getUserLabel() {
		return userLabel;
	}

	/**
	 * Names the namespace rejects are ignored without notice. If another element holds the name,
	 * the two swap: with this named "A" and clash named "B", renaming to "B" first moves clash to
	 * a free temporary name so "B" is released, then this takes "B" and clash takes "A". Renaming
	 * to the element's own name finds itself as the clash and ends with the same name. Both
	 * constructions are marked dirty.
	 */
	public void rename(String freename) {
		if (namespace.isValidName(freename)) {
			PGElement clash = namespace.lookup(freename);
			if (clash != null) {
				// Swap names with the element that already uses freename
				String temp_name = namespace.getFreeName();
				String old_name = name;
				namespace.assignName(clash, temp_name);
				namespace.assignName(this, freename);
				namespace.assignName(clash, old_name);
				clash.construction.markDirty();
			} else
				namespace.assignName(this, freename);
			construction.markDirty();
		}
	}

	/**
	 * An element counts as free when its algorithm is a movable point whose appearance is absent
	 * or not pinned, or a FreeableAlgorithm that reports itself free.
	 */
	public boolean isFree() {
		return (this.construction instanceof MovablePoint
				&& (appearance == null || !appearance.pinned))
				|| (this.construction instanceof FreeableAlgorithm
						&& ((FreeableAlgorithm) this.construction).isFree());
	}

	public boolean isSpecial() {
		return false;
	}

	/**
	 * writeScript and writeAppearance use this string as the element reference at the start of
	 * each line. An unnamed element yields the bare text null.
	 */
	public String toString() {
		if (name == null)
			return "null";
		return CindyFiles.quoteString(name);
	}

	public String getNameOrUnderscore() {
		if (name == null)
			return "_";
		return name;
	}

	public String getValueString(AttributeReader reader) {
		return "_";
	}

	public String getParamString(int type) {
		return "_";
	}

	public void setAppearanceObject(Attribute style) {
		this.appearance = style;
	}

	public Attribute getAppearance() {
		return appearance;
	}

	/**
	 * The whole appearance object is replaced by the one the settings provide, so earlier
	 * per-element changes to it are dropped. Only the render flags are then copied in.
	 */
	public void applyStyle(StyleSettings settings) {
		appearance = settings.styleFor(this);
		appearance.render = settings.renderActive.value;
		// The loci render flag is copied only for Line instances.
		if (this instanceof Line) {
			appearance.renderLoci = settings.renderLoci.value;
		}
	}

	/**
	 * A neverShown element ignores the call entirely and its construction is not marked dirty.
	 */
	public void setModified(boolean value) {
		if (neverShown) {
			return;
		}
		modified = value;
		if (construction != null)
			construction.markDirty();
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isCompatibleWith(PGElement anotherItem) {
		return false;
	}

	public boolean isAvailable() {
		return true;
	}

	public void addEventHandler(ElementType cc) {
	}

	public void removeEventHandler(ElementType cc) {
	}

	public boolean isSpecialPoint(){
		return false;
	}

	public Vec computeVector(AbstractDockablePG hscene){
		return null;
	}

	/**
	 * Where a dockable put at (az, el) on the screen stands from the point it hangs from then, in
	 * pixels (DragTool2): an element with no point of its own leaves it at vec, the world point
	 * under it.
	 */
	public DoublePoint createGeometry(ViewPort hscene,int az,int el,Vec vec){
		// applyDrag fills at from vec; the result is the screen position minus at. For example, az
		// 100, el 50 and at (40, 20) give (60, 30).
		DoublePoint at = new DoublePoint();
		hscene.persistence.applyDrag(vec, at);
		return new DoublePoint(az - at.x, el - at.y);
	}
	

	public void writeContent(PrintWriter out){

	}

	public void setColorFill(Complex val){
		appearance.setColorFill((int) val.re);
	}

	public void setAWTColor(Complex val){
		appearance.setAWTColor(new Color((int)val.re));
	}

	public void setAWTColorFill(Complex val){
		appearance.setAWTColorFill(new Color((int)val.re));
	}
	/**
	 * Only an ElementHandler argument has any effect: the algorithm is re-parented to its solver
	 * before updateOutputs, so outputs are recomputed under the new parent. A null or other
	 * argument is ignored.
	 */
	public void setBasis(PGElement tmp){
		if(tmp!=null){
			if(tmp instanceof ElementHandler){
				ElementHandler be = (ElementHandler) tmp;
				construction.setParent(be.solver);
				construction.updateOutputs();
			}
		}
	}

	public void renderOn(){
		if (appearance != null) appearance.render = true;
	}

	public void renderLociOn(){
		if (appearance != null) appearance.renderLoci = true;
	}

	public void neverShow(){
		this.neverShown=true;
	}

	public void setDraftingPoints(Complex val) {
		if (this instanceof Line)
			((Line)this).setDraftingPoints((int)val.re);
	}

	/**
	 * Lines come out in a fixed order: appearance first, then registration with the writer, the
	 * scribble, the flag calls, trace settings and user attributes. Each line starts with
	 * toString(), the quoted name.
	 */
	public void writeScript(PrintWriter out, CindyWriter writer){

		// writeAppearance dereferences appearance throughout, so it runs only when one is set.
		if(this.appearance!=null){
			writeAppearance(out);
		}
		if(writer!=null) writer.register(this.toString(), this);
		if(this.scribble!=null){
			scribble.write(out, this);
		}
		if(isInMacro()){
			out.println(this+".setInMacro();");
		}
		if(coordsSuppressed){
			out.println(this+".suppressCoords();");
		}
		if(neverShown){
			out.println(this+".neverShow();");
		}
		if(traceEnabled){
			out.println(this+".traceOn();");
			out.println(this+".traceParam("+traceLength+","+traceStep+","+traceWidth+");");
		}
		// Entries come out in HashMap iteration order, which is not the order they were set in.
		if(!userAttributes.isEmpty()){
			Set keys = userAttributes.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext()){	
				String key = (String) it.next();
				out.println(this+".setUserAttribute("+CindyFiles.quoteString(key)+
						","+CindyFiles.quoteString(userAttributes.get(key).toString())+
				");");
			}
		}
	}



	/**
	 * Replaying these lines calls setAppearance first, which installs a fresh Attribute. That is
	 * why the colour, render, plane, border, hidden and fill lines follow it: if they came first
	 * they would be overwritten.
	 */
	public void writeAppearance(PrintWriter out){
		String name = toString();
		// The text after setAppearance comes entirely from appearance.toString(), which is also
		// what setAppearance returns.
		out.println(name+".setAppearance"+appearance+";");

		Color color = appearance.getAWTColor();
		if(color!=null){		
			out.println(name+".setAWTColor("+color.getRGB()+");");
		}

		if(appearance.render){
			out.println(name+".renderOn();"); 
		}

		if(appearance.renderLoci){
			out.println(name+".renderLociOn();");
		}
		
		// Plane 32 is the value setAppearance gives every new Attribute, so a line is written only
		// for other planes.
		if(appearance.getPlane()!=32){
			out.println(name+".setPlane("+appearance.getPlane()+");");
			}
		
		// Each border is written only when it differs from what this method assumes: point borders
		// only when off, line borders only when on.
		if(appearance.hasPointBorder() != true){
			out.println(name+".noPBorder();"); 
			}

		if(appearance.hasLineBorder()){
			out.println(name+".setLBorder();"); 
			}

		if(appearance.isHidden()){
			out.println(name+".hide();");
		}

	// Fill colour and fill visibility are written only when fill visibility is positive, so a
	// hidden fill loses its colour in the file.
	if(appearance.getFillVisibility() > (byte) 0){
		out.println(name+".setColorFill("
			+appearance.getColorFill()+");");
			out.println(name+".setVisibilityFill("+appearance.getFillVisibility()+");");
			
		}
	}

	/**
	 * Replaces any existing scribble with a new empty one marked geometric.
	 */
	public void setScribble(){
		scribble = new Scribble();
		scribble.geometric = true;
	}

	public void newStroke(){
		if (scribble != null)
			scribble.newStroke2();
	}
	
	public void geometricScribble(){
		if (scribble != null)
			scribble.geometric = true;
	}
	
	
	/**
	 * Only the real parts of x and y are used. Without a scribble the point is dropped.
	 */
	public void addScribblePoint(Complex x,Complex y){
		DoublePoint dim= new DoublePoint(x.re,y.re);
		if (scribble != null)
			scribble.addPoint(dim);
	}

	/**
	 * This is the reader of the traceParam line writeScript emits. Length and step are truncated
	 * toward zero, and the width keeps its fraction.
	 */
	public void traceParam(Complex length, Complex step, Complex width){
		setTraceLength((int) length.re);
		setTraceStep((int) step.re);
		setTraceWidth(width.re);
	}

	public void setAlgData(String vars, Complex value){
		construction.setComplexData(vars,value);					
	}

	/** The form a file's "E.setAlgData("name",value);" is read in: the name comes quoted. */
	public void setAlgData(ElementItem vars, Complex value){
		setAlgData(vars.label, value);
	}
	
	/**
	 * The script form of the appearance, with eight arguments. Colour and size arguments are
	 * truncated to int, and the plane is always 32.
	 */
	public String setAppearance(Complex color,Complex thickness,Complex shadedcolor,Complex shadedcolor2,Complex pbordercolor,Complex arrowcolor,Boolean showPoint,Boolean showName){
		// For ElementData elements, while Document.fillDisabled is set, the fourth colour argument
		// is forced to zero before the Attribute is built.
		if(Document.fillDisabled){
			if(this instanceof ElementData){
				shadedcolor2=Complex.ZERO;
			}
		}
		// Replaces the appearance object, so settings made earlier on the old appearance do not
		// carry over.
		setAppearanceObject(new Attribute((int)color.re,
				(int)thickness.re,
					(int)shadedcolor.re,
					(int)shadedcolor2.re,
					(int)pbordercolor.re, 
					(int)arrowcolor.re,
					showPoint.booleanValue(),
					showName.booleanValue()
		
					, 32));
		return appearance.toString();
	}
	
	public void traceOn(){
		traceEnabled = true;
	}

	public void suppressCoords() {
		this.coordsSuppressed = true;	
	}

	public void setPlane(Complex plane) {
		appearance.setPlane((int)(plane.re));	
	}

	public void noPBorder() {
		appearance.setPointBorder(false);
	}
	public void noLBorder() {
		appearance.setLineBorder(false);
	}
	public void setPBorder() {
		appearance.setPointBorder(true);
	}
	public void setLBorder() {
		appearance.setLineBorder(true);
	}
	
	/**
	 * Eine Formel ist gueltig, falls keine Abhaenigkeit von invaliden
	 * Objekten besteht.
	 */
	public void updateValidity() {
		// A loci-backed element takes its validity from lociSource alone.
		if (lociSource != null) {
			valid = lociSource.result.value;
			return;
		}
		// Otherwise the result is the algorithm's validity ANDed with each non-null input's stored
		// valid flag. Inputs are not re-checked, so they must be updated first. For example, a
		// valid algorithm with inputs valid and invalid gives false, and an algorithm with no
		// inputs decides alone.
		valid = construction.isValid();
		PGElement[] inputs = construction.getInputs();
		for (int i = 0; i < inputs.length; i++) {
			if (inputs[i] != null)
				valid &= inputs[i].valid;
		}
	}

	public boolean isValid() {
		return valid;
	}

	
	public boolean isHitAt(Document ln1, int bx, int by) {
		return false;
	}

	public String getTypeCode() {
		return "E";
	}

	/**
	 * An empty inputList yields "". The comma goes after every entry but the last, which gives the
	 * same text as getOutputNames' placement before every entry but the first.
	 */
	public String getInputNames() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inputList.size(); i++) {
			String s = inputList.elementAt(i).toString();
			// Drops the first and last character of each entry's string, so "[A]" becomes "A".
			// Each entry's string must be at least two characters long for substring to succeed.
			sb.append(s.substring(1, s.length() - 1));
			if (i != inputList.size() - 1)
				sb.append(", ");
		}
		return sb.toString();
	}

	public String getOutputNames() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < outputList.size(); i++) {
			if(i>0){
				sb.append(", ");
			}
			String s=outputList.elementAt(i).toString();
			sb.append(s.substring(1, s.length() - 1));
		}
		return sb.toString();
	}

	public boolean isRelatedTo(PGElement o) {
		return false;
	}

	public Color getColor(ColorTable docx){
		return getPrimaryColor(docx, appearance);
	}

	/**
	 * A non-negative colour index is looked up in the table. Otherwise the custom AWT colour is
	 * mixed with the table's background by the alpha value.
	 */
	public Color getPrimaryColor(ColorTable docx, Attribute options){
		if (options.colorIndex>=0) {
			return docx.getShadedColor(options.colorIndex, options.getAlpha());
		} else {
			return ColorUtil.mixCached(options.getAWTColor(), docx.getBackgroundColor(), options.getAlpha());
		} 
	}

	/**
	 * Uses the main colour index with the fill alpha, and has no branch for a negative index.
	 */
	public Color getBorderColor(ColorTable docx, Attribute options) {
		return docx.getShadedColor(options.colorIndex, options.getFillAlpha());
	}

	public Color getAuxColor(ColorTable docx, Attribute options){
		if (options.fillColorIndex>=0) {
			return docx.getShadedColor(options.fillColorIndex, options.getFillAlpha());
		} else {
			return ColorUtil.mixCached(options.getAWTColorFill(), docx.getBackgroundColor(), options.getFillAlpha());
		}
	}

	/**
	 * Alpha is raised to at least 0.1, so an alpha of 0.02 fills at 0.1. The index test here is !=
	 * -1, unlike the >= 0 in getPrimaryColor.
	 */
	public Color getFillColor(ColorTable docx, Attribute options){
		if (options.colorIndex != -1) {
			return docx.getShadedColor(options.colorIndex, Math.max(options.getAlpha(), 0.1));
		} 
		return ColorUtil.mixCached(options.getAWTColor(), docx.getBackgroundColor(), Math.max(options.getAlpha(), 0.10));
	}

	public boolean isMovable() {
		return false;
	}

	public void onContextChange(Document newDocument){

	}

	public void setDrawContext(Document newDocument){
		drawContext=newDocument;
	}

	/**
	 * Matching is exact and case-sensitive. The codes returned feed evaluateAttribute and
	 * assignAttribute.
	 */
	public int getAttributeCode(String name){
		if(name.equals("trace")){
			return 14;
		}
		if(name.equals("tracelength")){
			return 15;
		}
		if(name.equals("color")){
			return 20;
		}
		if(name.equals("colorhsb")){
			return 31;
		}
		if(name.equals("isshowing")){
			return 32;
		}
		if(name.equals("alpha")){
			return 33;
		}
		if(name.equals("pointer")){
			return 8;
		}
		if(name.equals("label")){
			return 10;
		}
		if(name.equals("labelled")){
			return 16;
		}
		// Names not listed are left to the behaviour. Without one the result is 0, which neither
		// switch handles.
		if( getExtensions()!=null){
					return getExtensions().getPropertyId(name);
		}
		return 0;
	}

	public Element getOwner(){
		return null;
	}
	public Element getAlternateOwner(){
		return null;
	}


	/**
	 * Properties are read into node.result. For codes 14, 15, 16 and 32, node.result is cast right
	 * after asTerm or asComplex, so those calls must leave a value of the cast type there.
	 */
	public void evaluateAttribute(int code, FormulaNode node){

		// Cleared first, so an unhandled code with no behaviour returns null.
		node.result = null;

		switch(code){

		case 8:
			node.result=this;
			break;

		case 10:
			{
				node.result=node.asFormulaString();
				((FormulaString)node.result).setValue(name);
			}
			break;

		// Reports the stored valid flag as a boolean.
		case 32:
			{
				node.asTerm();
				((BooleanValue)node.result).setValue(valid);
				
			}
			break;

		// Colours come from ColorScheme.defaultColors, not from the element's own document table.
		// Components are scaled to 0..1: RGB (255, 128, 0) gives (1.0, 0.502, 0.0).
		case 20:

			{				
				node.result=new Matrix2();
				Matrix2 l = (Matrix2) node.result;

				// getPrimaryColor needs a non-null appearance here.
				Color color=getPrimaryColor(ColorScheme.defaultColors, this.getAppearance());
				l.setValues(((double)color.getRed())/255, ((double)color.getGreen())/255, ((double)color.getBlue())/255);
				
			}

			break;

		// The same colour converted to hue, saturation and brightness, each in 0..1, by
		// Color.RGBtoHSB.
		case 31:

			{
				node.result=new Matrix2();
				Matrix2 l = (Matrix2) node.result;

				Color color=getPrimaryColor(ColorScheme.defaultColors, this.getAppearance());
				float[] cc = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(),null);
				l.setValues(cc[0], cc[1], cc[2]);
				}

			break;

		// Alpha becomes a complex number with zero imaginary part.
		case 33:

			node.result=node.asComplex();	
			((Complex)node.result).assign(getAppearance().getAlpha(), 0.0);
			break;

		// Trace on or off as a boolean. Code 15 gives the stored trace length and code 16 gives
		// whether the layer type reports a hit for this element.
		case 14:
			node.asTerm();
			((BooleanValue)node.result).setValue(traceEnabled);
			break;
		case 15:
			node.asComplex();
			((Complex)node.result).assign(this.traceLength);
			break;
		case 16:
			node.asTerm();
			((BooleanValue)node.result).setValue(layerType.isHit(this));
			break;

		default:
			if(getExtensions()!=null){	
				getExtensions().readProperty(code, node);	
			}

		}

	}

	/**
	 * Each case acts only on a value of the expected kind (1 for boolean, 2 for complex, 14 for
	 * list). Null values and other kinds are ignored without notice. Codes 8 and 10 have no case
	 * here and fall to the behaviour.
	 */
	public void assignAttribute(int code, Element element, Kernel context){

		switch(code){

		case 14:
			if(element!=null){
				if(element.getKind()==1){

					traceEnabled=((BooleanValue)element).getValue();
				}	
			}
			return;

		case 15:
			if(element!=null){
				if(element.getKind()==2){
					traceLength=(int) ((Complex)element).re;

				}	
			}
			return;

		// The layer type is told first, through onHover or onRelease, and then the appearance's
		// label flag is set to the same value.
		case 16:
			if(element!=null){
				if(element.getKind()==1){
					boolean value=((BooleanValue)element).getValue();
					if(value){
						layerType.onHover(this);	
					}else{
						layerType.onRelease(this);	
					}
					appearance.setLabeled(value);
				}	
			}
			return;

		// The list must convert to a vector. When toVec gives null, nothing changes.
		case 20:
			{
				if(element!=null){
					if(element.getKind()==14){
						Matrix2 mat = (Matrix2) element;
						Vec vec =  mat.toVec();
						if(vec==null){
							return;
						}
						// Each component is scaled by 255, truncated, then clamped. For example,
						// (1.2, 0.5, -0.1) gives 306, 127 and -25, which clamp to (255, 127, 0).
						int red=(int)(vec.xr*255);
						int green=(int)(vec.yr*255);
						int blue=(int)(vec.zr*255);

						red=Math.min(Math.max(red,0),255);
						green=Math.min(Math.max(green,0),255);
						blue=Math.min(Math.max(blue,0),255);
						Color color=ColorUtil.rgbCached (red,green,blue);
						this.getAppearance().setAWTColor(color);

						construction.markDirty();
					}	
				}
			return;
			}
		case 31:
			{
				if(element!=null){
					if(element.getKind()==14){
						Matrix2 mat = (Matrix2) element;
						Vec vec =  mat.toVec();
						if(vec==null){
							return;
						}
						float h=(float) vec.xr;
						float s=(float) vec.yr;
						float b=(float) vec.zr;

						// Hue wraps around, saturation and brightness are clamped
						h=h-(float)Math.floor(h);
						h=Math.min(Math.max(h,0),1);
						s=Math.min(Math.max(s,0),1);
						b=Math.min(Math.max(b,0),1);
					
						// HSBtoRGB packs the colour into one int, and the shifts pull out red,
						// green and blue as 0..255 bytes.
						int rgb=Color.HSBtoRGB(h,s,b);
						Color color=ColorUtil.rgbCached ((rgb >> 16) & 0xff ,(rgb >> 8) & 0xff,(rgb >>0)  & 0xff);
						this.getAppearance().setAWTColor(color);
						construction.markDirty();
					}	
				}
			return;
			}
			
		// Overrides the computed validity until the next updateValidity call recomputes it.
		case 32:
			{
				if(element!=null){
					if(element.getKind()==1){
						boolean value=((BooleanValue)element).getValue();
						valid=value;
						construction.markDirty();
					}
				}
			return;
			}
			
		// Alpha is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
		case 33:
			{
				if(element!=null){
					if(element.getKind()==2){
						double value=((Complex)element).re;
						if(value<0){
							value=0;
						}
						if(value>1){
							value=1;
						}
					getAppearance().setAlpha(value);
					construction.markDirty();
					}	
				}
			return ;
			}
			
		
		// Codes this class does not handle go to the behaviour, the only user of context. Without
		// a behaviour the value is dropped.
		default:

			if(getExtensions()!=null){
				getExtensions().writeProperty(code, element, context);
			}

		}



	}

	/**
	 * Each concrete element supplies the view that draws it.
	 */
	public abstract ElementView createRenderer(ElementVisitor depend);

	public void setUserAttribute(String key, String value) {
		userAttributes.put(key, value);		
	}

	/**
	 * Stores the labels of both items.
	 */
	public void setUserAttribute(ElementItem key, ElementItem value) {
		userAttributes.put(key.label, value.label);		
	}

	public String getUserAttribute(Object name){
		return (String) userAttributes.get(name);
	}

	/**
	 * && binds before ||. The result is true when the revision differs from imageWarm and the
	 * element is visible, or display mode is 2, or a scribble exists with rendering on, or
	 * forceVisible is set. It needs non-null construction and appearance.
	 */
	public boolean needsRedraw(int imageWarm){
		return construction.getRevision()!= imageWarm && visible  || appearance.displayMode==2 || (scribble != null && appearance.render ) || forceVisible;
	}

	public void onRender(Document w){

	}

	public void setChecked(boolean b) {
		checked = b;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isBlocked() {
		return false;
	}

	public Scribble getScribble() {
		return scribble;
	}

	/**
	 * With no appearance, the scribble is stored and nothing else happens.
	 */
	public void setScribbleAnimated(Scribble draw, Document doc) {
		scribble = draw;

		if (appearance != null) {
			
			// The countdown runs only when the setting is explicitly true; the default is false.
			if(Settings.getBoolean("scribble.animate", false)){
			Document.notifier.addTimedJob(new Job(){
				private int steps = 15;
				private Document document;
				private final PGElement owner = PGElement.this;public long getDelay() {
					// A 250 ms delay is returned while steps is above 2, then -1.
					if (steps > 2)
						return 250;
					return -1;
				}
				public void run() {
					// Sets progress to the current step, then decrements, so successive runs pass
					// 15, 14, 13 and so on. Each run notifies the document captured when the job
					// was built.
					owner.appearance.setScribbleProgress(steps--);
					Document.notifier.fire(document);
				}
				{
					document = doc;
				}
				public void release() {
				}}
			, 1);
			
		}else{
			// Without animation, the progress is set to 15 at once: the value the countdown starts
			// from.
			appearance.setScribbleProgress(15);
			}	
		}
	}
	

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}



	/**
	 * The namespace is stored before the lookup. A name already held by a different element in it
	 * is dropped to null, after which toString gives null and getNameOrUnderscore gives an
	 * underscore.
	 */
	public void setNamespace(ConstructionContext2 namespace) {
		this.namespace = namespace;

		// check for duplicate names.
		if (name != null) {
			// Finding this same element under the name keeps the name.
			PGElement clash = namespace.lookup(name);
			if (clash != this && clash != null) {
				name = null;
			}
		}
	}

	/** The construction whose names this element shares, or null before it is inserted. */
	public ConstructionContext2 getNamespace() {
		return namespace;
	}

	/**
	 * Stores the algorithm's description for this element. The return value is true when a
	 * description came back, which is the same test as hasError.
	 */
	public boolean validate(AbstractGeometry sc) {
		errorText = construction.describeElement(this, sc);
		return errorText != null;
	}

	public String getErrorText() {
		return errorText;
	}

	public boolean hasError() {
		return errorText != null;
	}

	public void clearError() {
		errorText = null;
	}

	public static Boolean toBoolean(boolean b) {
		return (b ? Boolean.TRUE : Boolean.FALSE);
	}

	public void setLayerType(ElementListener2 layerType2) {
		this.layerType = layerType2;

	}

	public Behavior getExtensions(){
		return(extensions);
	}
	/**
	 * Rebuilds the children array as the behaviour then the algorithm, so after this call
	 * getChildren no longer lists arrowType.
	 */
	public void addBehavior(Behavior tmp){
		this.extensions = tmp;
		subElements = new AttributeInfo[]{extensions, construction};			
	}

	public ArrowStyle getArrowHead() {
		return arrowType;
	}

	public Iterator getAttributeNames() {
		return userAttributes.keySet().iterator();
	}

	/**
	 * The value comes from evaluateAttribute. The code must produce a non-null result, since
	 * getKind is called on it.
	 */
	public String getAngleString(int type) {
		FormulaNode node = new FormulaNode(null);
		evaluateAttribute(type, node);

		Element result = node.result;


		// Both parts are converted from radians to degrees. For example, re π/2 and im 0 format as
		// 90 and 0 with a degree sign appended; non-complex results give "---".
		if(result.getKind()==2){
			return Complex.format(((Complex)result).re*180/Math.PI, ((Complex)result).im*180/Math.PI, AttributeReader.DEFAULT)+"\u00b0";
		}
		return "---";
	}

	public void markForRender(){
		this.renderPending=true;
	}

	public boolean isRenderPending() {
		return renderPending;
	}

	public boolean isInside(int px, int py, ViewPort scene) {
		return false;
	}

	public boolean isDraggable() {
		return false;
	}

	public void setRenderFlag(boolean b) {
		
	}

	public String describe() {
		return name;
	}

	public boolean isNumeric() {
		return false;
	}

	/**
	 * Other PGElements are ordered by String.compareTo on their names, which is case-sensitive
	 * with uppercase before lowercase. Both names must be non-null. Any other kind goes to
	 * ElementComparators.
	 */
	public boolean isLessThan(Element other) {

		if(other.getKind()!=11){
			return ElementComparators.lessThan(this,other);
		}else{
			PGElement otherElement = (PGElement) other;
			String otherName = otherElement.name;
			return name.compareTo(otherName)<0;
		}

	}

	/**
	 * Elements are passed by reference as script values, so no copy is made.
	 */
	public Element copyValue() {
		return this;
	}

	/**
	 * Wraps the element in a one-item list.
	 */
	public Matrix2 toList() {
		Matrix2 list = new Matrix2();
		list.add(this);
		return list;
	}

	public Element self() {
		return this;
	}

	public void applyValue(Element value, Kernel context) {

		
	}

	public void applyNumber(Complex arg, Kernel context) {

	}

	public void applyList(Matrix2 list, Kernel context) {
	
		
	}

	public boolean isFrozen() {
		return false;
	}

	/**
	 * Like getAngleString but without unit conversion. It also needs a non-null result.
	 */
	public String getValueText(int checkedRadio) {
		FormulaNode node = new FormulaNode(null);
		evaluateAttribute(checkedRadio, node);

		Element result = node.result;
		if(result.getKind()==2){
			return Complex.format(((Complex)result).re, ((Complex)result).im, AttributeReader.DEFAULT);
		}
		return "---";

		
	}
	

	// ---------------- members the kernel, the document and the modes call ----------------

	/** Set once the element was handed to the ports (views) of its document. */
	public boolean inPorts = false;

	/** Writes the element's script lines (see writeScript). */
	public void write(PrintWriter out, CindyWriter writer) {
		writeScript(out, writer);
	}

	/** Writes what the element adds after the whole construction was written (see writeContent). */
	public void writeTo(PrintWriter out) {
		writeContent(out);
	}

	/** Forgets that the element vanished in the last move (see isAvailable and Kernel.anyHidden). */
	public void clearHiddenMarks() {
		// Only this field is reset; the appearance's hidden state, which hide and setHidden
		// change, is left alone.
		hidden = false;
	}

	/** Hides the element, as a file says of a helper that a mode built hidden. */
	public void hide() {
		setHidden(true);
	}

	/** Hides or unhides the element through its appearance. */
	public void setHidden(boolean hidden) {
		// Without an appearance the call does nothing.
		if (appearance != null) {
			appearance.setHidden(hidden);
		}
	}

	/** Activates or deactivates the element's appearance, as when it is removed. */
	public void setActive(boolean active) {
		if (appearance != null) {
			appearance.setActive(active);
		}
	}

	/** The same as setAppearanceObject. */
	public void setStyle(Attribute style) {
		setAppearanceObject(style);
	}

	/** The behaviour riding on the element (getExtensions), or null. */
	public Behavior getExtension() {
		return getExtensions();
	}

	/** True if the element is pinned (frozen) and may not be moved, pressed or edited. */
	public boolean isFixed() {
		// Reads the appearance's pin state, and counts as unpinned when no appearance exists.
		return appearance != null && appearance.isPinned();
	}

	/** True while the element has no valid value. */
	public boolean isIncomplete() {
		return !isValid();
	}

	/** The element as a script value; elements that stand for a value return that instead. */
	public Element getValueElement() {
		return self();
	}

	/** The value of the property with the given code (see evaluateAttribute). */
	public Element getValue(int code) {
		// Unknown codes with no behaviour return null.
		FormulaNode node = new FormulaNode(null);
		evaluateAttribute(code, node);
		return node.result;
	}

	/** The element now belongs to the document. */
	public void attach(Document doc) {
		setDrawContext(doc);
	}

	/** The same as attach. */
	public void bindTo(Document doc) {
		attach(doc);
	}

	/** The element's colour (code 4), as PGMElement lists it: the same attribute as coordsAttribute. */
	public static final Attribute2 lineColorAttribute = coordsAttribute;

	/** The visibility (code 5), as PGMElement lists it: the same attribute as shownAttribute. */
	public static final Attribute2 labelColorAttribute = shownAttribute;

	/**
	 * The pen width of an element drawn as points: its point size (code 1, "ptsize"), in the
	 * points part of the appearance and sized like the line size, 0 to 16. PGMElement reads and
	 * saves it.
	 */
	public static final Attribute2 penWidthAttribute = new OffsetShape(1, 2, 0, 1, 0, 16);

	/** The same as addBehavior: the simulation behaviour acts on this element. */
	public void addEventHandler(Behavior behavior) {
		addBehavior(behavior);
	}

	/** The element is drawn with the pen strokes it was made from (setScribbleAnimated). */
	public void setTrace(Scribble strokes, Document doc) {
		setScribbleAnimated(strokes, doc);
	}

	/** The appearance that draws the element's scribble (its decoration), or null without one. */
	public Attribute getDecoration() {
		// The appearance is returned only while a scribble is set.
		return scribble == null ? null : appearance;
	}

	/** The simulation behaviour riding on the element (getExtensions), or null. */
	public Behavior getSimulation() {
		return getExtensions();
	}
}
