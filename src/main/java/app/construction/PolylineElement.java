/*
 * View for an IFSElement: on construction it maps the first sampleCount of the element's points
 * through the canvas persistence into screen coordinates and adds each one to the inherited
 * polygon.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class PolylineElement extends IFSView {
	public PolylineElement(PGElement element, ViewPort canvas) {
		super(element, canvas);
		this.ifs = (IFSElement) element;
      sampleCount = ((IFSElement) this.element).sampleCount;
      for (int i = 0; i < sampleCount; i++) {
          // point is a scratch object overwritten for each sample before its coordinates are
          // copied.
          this.canvas.persistence.updatePoint(ifs.points[i], point);
          polygon.addPoint(point.x, point.y);
      }
	}
}
