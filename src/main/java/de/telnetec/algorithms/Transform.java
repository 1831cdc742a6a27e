package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.Algorithm;
import app.construction.ArrowSegment;
import app.construction.ElementData;
import app.construction.ElementSet;
import app.construction.Matrix3;
import app.construction.MoebiusTransformation;
import app.construction.Point2;
import app.construction.PointConstruction;
import app.construction.Polygon2;
import app.construction.Transformation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The image of an element under a transformation. The inputs are the transformation and the
 * element: a point, a line, a segment, a conic or a polygon, and the output is an element of the
 * same kind. Points go with the forward matrix of the transformation (a Moebius transformation
 * maps them itself); lines with the transposed inverse and conics as Cᵀ·A·C, C the inverse. A
 * transformation group element (the orbit of an MTransform) stands for the element whose orbit it
 * shows.
 */
public class Transform extends AbstractAlgorithm implements Definable {

  public Transformation transformation;

  public PGElement source;

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      transformation = (Transformation) inputs[0];
      source = sourceOf(inputs[1]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The element an input stands for: the seed of an orbit, or the input itself. */
  public static PGElement sourceOf(PGElement e) {
    if (e instanceof PGMElement && e.construction instanceof MTransform) {
      return ((MTransform) e.construction).getSeed();
    }
    return e;
  }

  /** An element of the kind of the source; made once, a second call returns the same output. */
  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    PGElement image;
    if (source instanceof ArrowSegment) {
      image = new ArrowSegment();
    } else if (source instanceof PointConstruction) {
      image = new PointConstruction();
    } else if (source instanceof ElementData) {
      image = new ElementData();
      ((ElementData) image).setParent(parent);
    } else if (source instanceof Polygon2) {
      image = new Polygon2();
    } else {
      image = new Point2();
    }
    outputs = new PGElement[] {image};
    image.construction = this;
    return outputs;
  }

  public void recompute() {
    map(transformation, source, outputs[0], this);
  }

  /**
   * Writes the image of the element src under t into dst, an element of the same kind. Corners
   * that a polygon image lacks are made and get owner as their construction.
   */
  public static void map(Transformation t, PGElement src, PGElement dst, Algorithm owner) {
    if (src instanceof ArrowSegment) {
      ArrowSegment s = (ArrowSegment) src;
      ArrowSegment d = (ArrowSegment) dst;
      mapPoint(t, s.pointA, d.pointA);
      mapPoint(t, s.pointB, d.pointB);
      mapPoint(t, s.controlPoint, d.controlPoint);
      d.coordinates.assign(s.coordinates).transformTransposed(t.getMatrixC()).normalize();
    } else if (src instanceof PointConstruction) {
      ((PointConstruction) dst).coordinates.assign(((PointConstruction) src).coordinates)
          .transformTransposed(t.getMatrixC()).normalize();
    } else if (src instanceof ElementData) {
      // Built apart first, so that src may be dst.
      Matrix3 c = t.getMatrixC();
      Matrix3 image = new Matrix3().set(c).transpose().multiply(((ElementData) src).matrix).multiply(c);
      ((ElementData) dst).matrix.set(image.normalize());
    } else if (src instanceof Polygon2) {
      Vector from = ((Polygon2) src).pointList;
      Vector to = ((Polygon2) dst).pointList;
      while (to.size() > from.size()) to.removeElementAt(to.size() - 1);
      while (to.size() < from.size()) {
        Point2 p = new Point2();
        p.construction = owner;
        to.addElement(p);
      }
      for (int i = 0; i < from.size(); i++) {
        mapPoint(t, ((Point2) from.elementAt(i)).coordinates, ((Point2) to.elementAt(i)).coordinates);
      }
    } else if (src instanceof Point2) {
      mapPoint(t, ((Point2) src).coordinates, ((Point2) dst).coordinates);
    }
  }

  /** out becomes the image of the point p under t. */
  static Vec mapPoint(Transformation t, Vec p, Vec out) {
    if (t instanceof MoebiusTransformation) {
      out.assign(((MoebiusTransformation) t).transform(p));
    } else {
      out.assign(p).transform(t.getMatrixB());
    }
    return TrRotationLL.realPhase(out.normalize());
  }

  /** The transformation and the element. */
  public void defineFrom(ElementSet defs) {
    PGElement element = null;
    for (int i = 0; i < defs.size(); i++) {
      if (!(defs.getAt(i) instanceof Transformation)) element = defs.getAt(i);
    }
    setInputs(new PGElement[] {defs.getSlot8(0), element});
  }

  /**
   * One transformation and one element it can map: a point, line, segment, conic, polygon or
   * orbit; a Moebius transformation maps points only.
   */
  public boolean acceptsDefinition(ElementSet defs) {
    if (defs.countSlot8() != 1 || defs.size() != 2 || !(defs.getSlot8(0) instanceof Transformation)) {
      return false;
    }
    PGElement e = null;
    for (int i = 0; i < defs.size(); i++) {
      if (!(defs.getAt(i) instanceof Transformation)) e = defs.getAt(i);
    }
    e = e == null ? null : sourceOf(e);
    if (defs.getSlot8(0) instanceof MoebiusTransformation) {
      return e instanceof Point2;
    }
    return e instanceof Point2 || e instanceof PointConstruction || e instanceof ElementData
        || e instanceof Polygon2;
  }

  public int getKind(ElementSet defs) {
    return acceptsDefinition(defs) ? 0 : 1;
  }
}
