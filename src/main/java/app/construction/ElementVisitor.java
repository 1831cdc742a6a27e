/*
 * Picks a renderer for a geometry element by overload: an element calls createRenderer(this), as
 * PointElement does, so its static type selects the method. Every overload except the TextBox and
 * LabelPG ones casts to PGElement. Those calls end in the generic SilentElement renderer bound to
 * this visitor's viewport, while TextBox gets a TextLabel. A subclass can override a single
 * overload to give one element type its own renderer while all other types keep the default.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

public abstract class ElementVisitor {

	/**
	 * The viewport that every renderer made here is bound to.
	 */
	private ViewPort applet;
	
	public ElementVisitor(ViewPort applet) {
		this.applet = applet;	
	}

	/**
	 * Fallback for every element type that has no overload of its own, or whose overload is not
	 * overridden.
	 */
	public ElementView createRenderer(PGElement e) {
		return new SilentElement(e, applet);
	}	
	
	/**
	 * Text boxes are the only type here whose default renderer is not SilentElement.
	 */
	public ElementView createRenderer(TextBox e) {
		return new TextLabel(e, applet);
	}
	
	public ElementView createRenderer(PointElement e) {
		return createRenderer((PGElement) e);
	}

	public ElementView createRenderer(Arc e) {
		return createRenderer((PGElement) e);
	}	

	public ElementView createRenderer(ComplexNumberElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(ElementData e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(Line e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(PGMElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(Polygon2 e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(FlatElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(Marker e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(GridElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(ElementHandler e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(ConicElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(Point2 e) {
		return createRenderer((PGElement) e);
	}

	public ElementView createRenderer(ProjectiveTransformation e) {
		return createRenderer((PGElement) e);
	}

	public ElementView createRenderer(PGTG e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(TextElement e) {
		return createRenderer((PGElement) e);
	}
	
	/**
	 * A LabelPG goes through the TextElement overload first, so overriding that overload also
	 * changes how labels are rendered.
	 */
	public ElementView createRenderer(LabelPG e) {
		return createRenderer((TextElement) e);
	}
	
	public ElementView createRenderer(PointConstruction e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(ArrowSegment e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(IFSElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(BooleanResult e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(LineSegmentElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(MoebiusTransformation e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(VectorArrow e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(LocusInterval2 e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(PolygonElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(AreaElement e) {
		return createRenderer((PGElement) e);
	}
	
	public ElementView createRenderer(CurveElement e) {
		return createRenderer((PGElement) e);
	}
}
