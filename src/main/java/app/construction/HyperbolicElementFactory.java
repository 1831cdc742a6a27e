/*
 * Chooses the view object for each element type drawn in a hyperbolic port, with one overload per
 * type. For points, point constructions and arrow segments, the choice flips with port.isPolar().
 * In polar mode, text and IFS elements get null and so have no view.
 */
package app.construction;

import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.HyperbolicPort;

public class HyperbolicElementFactory extends ElementVisitor {

	private HyperbolicPort port;
	public HyperbolicElementFactory(HyperbolicPort port) {
		super(port);
		this.port = port;
	}

	public ElementView createRenderer(Point2 elt) {
	    // Points take the conic view in polar mode, the reverse of the two overloads below.
	    return port.isPolar()?new HyperbolicConicView(elt, port):new ExtendedElement(elt, port);
	}
	public ElementView createRenderer(PointConstruction elt) {
		return port.isPolar()?new ExtendedElement(elt, port):new HyperbolicConicView(elt, port);
	}
	public ElementView createRenderer(ArrowSegment elt) {
		return port.isPolar()?new ExtendedElement(elt, port):new HyperbolicConicView(elt, port);
	}
	public ElementView createRenderer(VectorArrow elt) {return new VectorArrowView(elt, port);}
	public ElementView createRenderer(ElementData elt) {return new HyperbolicConicPainter(elt, port);}
	public ElementView createRenderer(TextElement elt) {return port.isPolar()?null:new TextLabelElement(elt, port);}
	public ElementView createRenderer(Line elt) { return new HyperbolicHandle(elt, port); }
	public ElementView createRenderer(LocusInterval2 elt) { return new HyperbolicHandle(elt, port); }
	public ElementView createRenderer(Polygon2 elt) { return new PolygonView(elt, port); }
	public ElementView createRenderer(PGMElement elt) { return new ElementOverlay(elt, port); }
	public ElementView createRenderer(IFSElement elt) { return port.isPolar()?null:new HyperbolicPointElement(elt, port); }
}
