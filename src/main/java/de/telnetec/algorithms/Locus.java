package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.Algorithm;
import app.construction.ArrowSegment;
import app.construction.ElementData;
import app.construction.ElementType;
import app.construction.EvalState;
import app.construction.FlatElement;
import app.construction.Line;
import app.construction.MovablePoint;
import app.construction.Point2;
import app.construction.PointConstruction;
import app.construction.PointElement;
import app.construction.Polygon2;
import app.construction.TwoSegmentTracing;
import app.construction.VectorArrow;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The locus of an element (the tracer) while another one (the mover) runs along its road. The
 * inputs are the mover, the road and the tracer; the output is the curve, which its view draws by
 * tracing: classify starts a trace at the mover's place, each step moves the mover a little along
 * the road and recomputes the steps between mover and tracer, and finish puts everything back as
 * it was. The mover is moved the way a drag moves it (setPosition, resetPosition, refresh), and
 * the steps are recomputed as the kernel traces a drag, so intersections keep their identity.
 *
 * The road is run with a parameter t: a line or a point (for a line as mover, turning about it)
 * once round for t growing by 1, through its point at infinity; a conic once round its centre; a
 * segment from its first end (t = 0) to its second (t = 1). A point tracer gives its positions;
 * a line tracer the points of its envelope, where it meets its line of the step before.
 */
public class Locus extends AbstractAlgorithm {

  /**
   * What the trace runs on: the mover, the road and the tracer. It is shared, with the fields
   * below, by an Evolute of this locus, which steps along the same curve.
   */
  public Vector locusPoints = new Vector();

  /** The centre of a conic road, or the point a line as mover turns about. */
  public Vec locusCenter = new Vec();

  /** The point at t = 0 of a line road (its point nearest the origin) or a segment road. */
  public Vec locusStart = new Vec();

  /** The point at infinity of a line road, or the point at t = 1 of a segment road. */
  public Vec locusEnd = new Vec();

  /** re: the parameter t of the mover now; im: the t where the trace started. */
  public Complex locusStep = new Complex();

  /** The tracer; the curve takes its colour and, drawn literally, copies of it. */
  public PGElement tracerColor;

  /** The mover; while it is dragged the curve stays as it is. */
  public PGElement anchor;

  /** The road where it is a segment, which is traced from the start both ways; else null. */
  public PGElement segment;

  /** A locus that can be no line or conic: the tracer is neither a point nor a line. */
  public boolean simple;

  /** The kind of the tracer: 0 a point, 1 a line, 2 anything else. */
  public int locusKind;

  /**
   * 1 shows the curve in the frame of basePoint: the positions go through the matrix with the
   * rows transformRow0..2, which the view sets; 0 shows them as they are.
   */
  public int mode;
  public Point2 basePoint;
  public Vec transformRow0, transformRow1, transformRow2;

  private static final int ROAD_LINE = 0, ROAD_CONIC = 1, ROAD_SEGMENT = 2, ROAD_POINT = 3;

  /** A step of the trace when the tracing is done in one go, as for the samples of a fit. */
  static final double WALK = 0.005;

  private int roadKind;
  private Vector program;
  private PGElement programMover, programTracer;
  private ElementType snapshot;
  private int[] sides;
  private boolean tracing;
  private Vec previousLine = new Vec();
  private Vec position = new Vec();
  private Vec scratch = new Vec();

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    locusPoints.removeAllElements();
    for (int i = 0; i < inputs.length; i++) {
      locusPoints.addElement(inputs[i]);
    }
    bindTrace();
  }

  /** The mover, road and tracer fields and the kinds, from locusPoints. */
  private void bindTrace() {
    if (locusPoints.size() < 3) return;
    anchor = (PGElement) locusPoints.elementAt(0);
    PGElement road = (PGElement) locusPoints.elementAt(1);
    tracerColor = (PGElement) locusPoints.elementAt(2);
    segment = road instanceof ArrowSegment ? road : null;
    if (tracerColor instanceof Point2) locusKind = 0;
    else if (tracerColor instanceof PointConstruction) locusKind = 1;
    else locusKind = 2;
    simple = locusKind == 2;
  }

  /** The curve; made once, a second call returns the same output. */
  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    outputs = new PGElement[] {newCurve()};
    outputs[0].construction = this;
    return outputs;
  }

  protected Line newCurve() {
    return new Line();
  }

  /** The curve is traced when it is drawn; here only the kinds are taken anew. */
  public void recompute() {
    bindTrace();
  }

  /** How the samples are joined: 0 all round a closed road, 1 both ways from the start of a segment. */
  public int getLineType() {
    return segment != null ? 1 : 0;
  }

  /** The tracer where it is itself a locus curve, whose drawing this one follows; else null. */
  public Line getSourceElement() {
    return tracerColor instanceof Line ? (Line) tracerColor : null;
  }

  /**
   * Starts a trace at the mover's place and puts the tracer's position there into out. Returns 1
   * where there is nothing to trace (the mover cannot be moved along the road), else 0.
   */
  public int classify(Vec out) {
    finish();
    if (locusPoints.size() < 3) return 1;
    PGElement mover = (PGElement) locusPoints.elementAt(0);
    PGElement road = (PGElement) locusPoints.elementAt(1);
    PGElement tracer = (PGElement) locusPoints.elementAt(2);
    if (!(mover.construction instanceof MovablePoint) || !(mover instanceof FlatElement)) return 1;
    if (!placeRoad(((FlatElement) mover).coordinates, road)) return 1;

    if (program == null || programMover != mover || programTracer != tracer) {
      program = programOf(mover.construction, tracer.construction);
      programMover = mover;
      programTracer = tracer;
    }
    // Everything the trace changes is kept, to be put back by finish.
    snapshot = new ElementType();
    EvalState unused = new EvalState();
    sides = new int[program.size()];
    for (int i = 0; i < program.size(); i++) {
      Algorithm a = (Algorithm) program.elementAt(i);
      a.applyOutputs(snapshot, unused);
      PGElement[] outs = a.getOutput();
      for (int k = 0; outs != null && k < outs.length; k++) {
        remember(outs[k]);
      }
      if (a instanceof TwoSegmentTracing) sides[i] = ((TwoSegmentTracing) a).side;
      a.onAttach();
    }
    snapshot.saveLevel(0);
    tracing = true;

    if (locusKind == 1) {
      // The envelope needs the line of a step before: a small step forth and back.
      moveTo(locusStep.re + 1e-4);
      previousLine.assign(((FlatElement) tracer).coordinates);
      moveTo(locusStep.im);
    }
    tracerPosition(out);
    return 0;
  }

  /**
   * Moves the mover by delta along the road and puts the tracer's new position into out. Returns
   * 1 at the end of the trace (once round a closed road, or an end of a segment), else 0.
   */
  public int step(double delta, Vec out) {
    if (!tracing) return 1;
    double t = locusStep.re + delta;
    double lo = roadKind == ROAD_SEGMENT ? 0 : locusStep.im - 1;
    double hi = roadKind == ROAD_SEGMENT ? 1 : locusStep.im + 1;
    int flag = 0;
    if (t >= hi) {
      t = hi;
      flag = 1;
    } else if (t <= lo) {
      t = lo;
      flag = 1;
    }
    if (locusKind == 1) {
      previousLine.assign(((FlatElement) locusPoints.elementAt(2)).coordinates);
    }
    moveTo(t);
    tracerPosition(out);
    return flag;
  }

  /** A step for a literal drawing, which redraws the tracer itself and needs no position. */
  public int step(double delta) {
    return step(delta, scratch);
  }

  /** Ends a trace: the mover and all it moved are as they were before classify. */
  public void finish() {
    if (!tracing) return;
    snapshot.restoreLevel(0);
    for (int i = 0; i < program.size(); i++) {
      Algorithm a = (Algorithm) program.elementAt(i);
      if (a instanceof TwoSegmentTracing) ((TwoSegmentTracing) a).side = sides[i];
      a.refresh();
    }
    tracing = false;
    snapshot = null;
  }

  /** Places the mover at the parameter t and recomputes what depends on it, tracing as a drag. */
  void moveTo(double t) {
    locusStep.re = t;
    PGElement mover = (PGElement) locusPoints.elementAt(0);
    roadPoint(t, position);
    MovablePoint m = (MovablePoint) mover.construction;
    m.setPosition(mover, position);
    m.resetPosition();
    m.refresh();
    for (int i = 0; i < program.size(); i++) {
      Algorithm a = (Algorithm) program.elementAt(i);
      a.recompute();
      a.getMinArgs();
      a.onDetach();
    }
  }

  /** The position of the tracer, its envelope point for a line, through the frame in mode 1. */
  private void tracerPosition(Vec out) {
    PGElement tracer = (PGElement) locusPoints.elementAt(2);
    if (tracer instanceof FlatElement) {
      out.assign(((FlatElement) tracer).coordinates);
      if (locusKind == 1) out.cross(previousLine);
    } else if (tracer instanceof ElementData) {
      ((ElementData) tracer).getCenter(out);
    }
    TrRotationLL.realPhase(out.normalize());
    if (mode == 1 && transformRow0 != null && transformRow1 != null && transformRow2 != null) {
      Complex x = new Complex().setDot(transformRow0, out);
      Complex y = new Complex().setDot(transformRow1, out);
      Complex z = new Complex().setDot(transformRow2, out);
      out.setFromComplex(x, y, z);
    }
  }

  /**
   * Takes the road's shape and the parameter of the mover's place p on it; false for a road that
   * cannot be run.
   */
  private boolean placeRoad(Vec p, PGElement road) {
    Vec mover = new Vec(p).dehomogenize();
    double t0;
    if (road instanceof ArrowSegment) {
      roadKind = ROAD_SEGMENT;
      locusStart.assign(((ArrowSegment) road).pointA).dehomogenize();
      locusEnd.assign(((ArrowSegment) road).pointB).dehomogenize();
      double dx = locusEnd.xr - locusStart.xr, dy = locusEnd.yr - locusStart.yr;
      double len = dx * dx + dy * dy;
      if (len == 0) return false;
      t0 = ((mover.xr - locusStart.xr) * dx + (mover.yr - locusStart.yr) * dy) / len;
      t0 = Math.max(0, Math.min(1, t0));
    } else if (road instanceof PointConstruction) {
      roadKind = ROAD_LINE;
      Vec l = ((PointConstruction) road).coordinates;
      double a = l.xr, b = l.yr, c = l.zr;
      double n = Math.hypot(a, b);
      if (n == 0) return false;
      // The foot of the perpendicular from the origin, and the unit direction (-b, a).
      locusStart.assign(-a * c, -b * c, n * n).dehomogenize();
      locusEnd.assign(-b / n, a / n, 0);
      if (mover.isAtInfinity()) {
        t0 = 0.5;
      } else {
        double u = (mover.xr - locusStart.xr) * locusEnd.xr + (mover.yr - locusStart.yr) * locusEnd.yr;
        t0 = Math.atan(u) / Math.PI;
      }
    } else if (road instanceof ElementData) {
      roadKind = ROAD_CONIC;
      ((ElementData) road).getCenter(locusCenter);
      if (locusCenter.isAtInfinity()) return false;
      locusCenter.dehomogenize();
      t0 = Math.atan2(mover.yr - locusCenter.yr, mover.xr - locusCenter.xr) / (2 * Math.PI);
    } else if (road instanceof Point2) {
      roadKind = ROAD_POINT;
      locusCenter.assign(((Point2) road).coordinates).dehomogenize();
      // The mover is a line through the point; its direction is (-b, a).
      t0 = Math.atan2(p.xr, -p.yr) / Math.PI;
    } else {
      return false;
    }
    locusStep.assign(t0, t0);
    return true;
  }

  /** out becomes the point of the road at the parameter t (for a point road, the line's second point). */
  private void roadPoint(double t, Vec out) {
    switch (roadKind) {
      case ROAD_SEGMENT:
        out.interpolate(locusStart, locusEnd, t);
        break;
      case ROAD_LINE: {
        double theta = Math.PI * t;
        Vec along = new Vec(locusEnd).scale(Math.sin(theta));
        out.assign(locusStart).scale(Math.cos(theta)).add(along);
        break;
      }
      case ROAD_CONIC: {
        double phi = 2 * Math.PI * t;
        double cos = Math.cos(phi), sin = Math.sin(phi);
        Vec ray = new Vec().cross(locusCenter, new Vec(cos, sin, 0));
        Vec p = new Vec(), q = new Vec();
        ((ElementData) locusPoints.elementAt(1)).matrix.intersectLine(ray, p, q);
        TrRotationLL.realPhase(p);
        TrRotationLL.realPhase(q);
        // Of the two points on the line through the centre, the one on the side of the ray.
        out.assign(side(p, cos, sin) >= side(q, cos, sin) ? p : q).normalize();
        break;
      }
      case ROAD_POINT: {
        double theta = Math.PI * t;
        if (locusCenter.isAtInfinity()) {
          out.assign(Math.cos(theta), Math.sin(theta), 0);
        } else {
          out.assign(locusCenter).offset(Math.cos(theta), Math.sin(theta));
        }
        break;
      }
    }
  }

  /** How far p lies from the centre along the direction (cos, sin). */
  private double side(Vec p, double cos, double sin) {
    double n = (p.xr - p.zr * locusCenter.xr) * cos + (p.yr - p.zr * locusCenter.yr) * sin;
    return p.zr < 0 ? -n : n;
  }

  /** Keeps the values of an element that the kernel's store does not hold. */
  private void remember(PGElement e) {
    if (e instanceof ElementData) {
      snapshot.addItem(((ElementData) e).matrix);
    }
    if (e instanceof VectorArrow) {
      VectorArrow v = (VectorArrow) e;
      if (v.anchor != null) snapshot.addItem(v.anchor);
      if (v.tip != null) snapshot.addItem(v.tip);
      if (v.tail != null) snapshot.addItem(v.tail);
    }
    if (e instanceof ArrowSegment) {
      snapshot.addItem(((ArrowSegment) e).pointA);
      snapshot.addItem(((ArrowSegment) e).pointB);
      snapshot.addItem(((ArrowSegment) e).controlPoint);
    }
    if (e instanceof Polygon2) {
      Vector corners = ((Polygon2) e).pointList;
      for (int i = 0; i < corners.size(); i++) {
        snapshot.addItem(((Point2) corners.elementAt(i)).coordinates);
      }
    }
    if (e instanceof PointElement) {
      PointElement p = (PointElement) e;
      if (p.origin != null) snapshot.addItem(p.origin);
      if (p.target != null) snapshot.addItem(p.target);
      if (p.handle != null) snapshot.addItem(p.handle);
      if (p.coefficient != null) snapshot.addItem(p.coefficient);
    }
  }

  /**
   * The steps to recompute when the mover moves, for the tracer: the mover's step, then every step
   * the tracer depends on that depends on the mover, inputs before the steps that use them. Loci
   * are left out, as the kernel leaves them out of a drag.
   */
  static Vector programOf(Algorithm mover, Algorithm tracer) {
    Vector order = new Vector();
    visit(tracer, mover, new Hashtable(), order);
    if (!order.contains(mover)) order.insertElementAt(mover, 0);
    return order;
  }

  private static boolean visit(Algorithm a, Algorithm mover, Hashtable seen, Vector order) {
    Boolean known = (Boolean) seen.get(a);
    if (known != null) return known.booleanValue();
    seen.put(a, Boolean.FALSE);
    boolean depends = a == mover;
    PGElement[] in = a.getInputs();
    for (int i = 0; in != null && i < in.length; i++) {
      if (in[i] != null && in[i].construction != null && visit(in[i].construction, mover, seen, order)) {
        depends = true;
      }
    }
    seen.put(a, Boolean.valueOf(depends));
    if (depends && !(a instanceof Locus)) order.addElement(a);
    return depends;
  }

  /**
   * The raw positions of the tracer (its coordinates, also for a line) at the parameters start +
   * fractions[k] of one run, walking there in small steps; false where nothing can be traced.
   */
  boolean sample(double[] fractions, Vec[] result) {
    if (classify(scratch) == 1) return false;
    double t0 = locusStep.im;
    double t = t0;
    PGElement tracer = (PGElement) locusPoints.elementAt(2);
    for (int k = 0; k < fractions.length; k++) {
      double target = t0 + fractions[k];
      while (t < target) {
        t = Math.min(target, t + WALK);
        moveTo(t);
      }
      if (tracer instanceof FlatElement) {
        TrRotationLL.realPhase(result[k].assign(((FlatElement) tracer).coordinates).normalize());
      }
    }
    finish();
    return true;
  }
}
