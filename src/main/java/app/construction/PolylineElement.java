package app.construction;

import de.telnetec.geometry.PGElement;

public class PolylineElement extends SampledElement {
	public PolylineElement(PGElement element, ViewPort canvas) {
		super(element, canvas);
		// Must be set before the loop, which reads ifsElement.points.
		this.ifsElement = (IFSElement) element;
      // Uses the sample count, not a point list, as the vertex count.
      pointCount = ((IFSElement) this.element).sampleCount;
      for (int i = 0; i < pointCount; i++) {
          this.canvas.persistence.toScreen(ifsElement.points[i], tempPoint);
          polygon.addPoint(tempPoint.x, tempPoint.y);
      }
	}
}
