/*
 * Visitor that picks a view class for each element type on a spherical port and passes the element
 * and the port to that view's constructor. Some element types share a view class:
 * PointConstruction and ArrowSegment both get SphericalArc, while Line and LocusInterval2 both get
 * SphericalDragger. Which overload runs depends on the static type of the argument at the call
 * site.
 */
package app.construction;

import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.SphericalPort;

public class ViewFactory extends ElementVisitor
{

	private SphericalPort port;

	public ViewFactory(SphericalPort dom) {
		super(dom);
		this.port = dom;
	}

	public ElementView createRenderer(Point2 type) {
		return new ExtendedElement(type, port);
	}

	public ElementView createRenderer(PointConstruction type) {
		return new SphericalArc(type, port);
    }

	public ElementView createRenderer(ArrowSegment type) {
		return new SphericalArc(type, port);
	}

	public ElementView createRenderer(VectorArrow type) {
		return new VectorArrowView(type, port);
	}

	public ElementView createRenderer(ElementData type) {
		return new SphericalArc2(type, port);
	}

	public ElementView createRenderer(Line type) {
		return new SphericalDragger(type, port);
	}

	public ElementView createRenderer(LocusInterval2 type) {
		return new SphericalDragger(type, port);
	}

	public ElementView createRenderer(TextElement text) {
		return new TextLabelElement(text, port);
	}

	public ElementView createRenderer(PointElement type) {
		return new ArcElement2(type, port);
	}

	public ElementView createRenderer(Polygon2 type) {
		return new PolygonView(type, port);
	}

	public ElementView createRenderer(PGMElement c) {
		return new ElementAdapter(c, port);
	}

	public ElementView createRenderer(IFSElement ifs) {
		return new IFSView(ifs, port);
	}


}
