/*
 * Records drawing calls as a list of pooled render nodes, each tagged with an op code, and paints
 * them later through renderTo or a PainterList. A frame runs from one swapBuffers to the next.
 * Each add method first asks takeMatching for a spare node with the same op code and refills it,
 * so a frame that repeats the previous frame's calls in the same order creates no new nodes.
 * Colors, sizes and the position are also kept in fields, so the getters answer without scanning
 * the list. beginUpdate and endUpdate bracket script drawing.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Buffer of rendering operations.
 * Two lists are swapped on each frame; the entries of the previous frame
 * are reused for operations of the same type in the next one.
 */
public class SnapshotBuffer implements GeometryBackend
{
  private static final Logger LOG = Logger.getLogger("de.telnetec.api.DrawBuffer");
  private DrawableList buffer = new DrawableList();
  /**
   * Holds the previous frame's nodes, which takeMatching consumes from the front while the current
   * frame is recorded.
   */
  private DrawableList spareBuffer = new DrawableList();
  /**
   * The document that endUpdate notifies; while it is null, endUpdate notifies nothing.
   */
  private Document listener;
  private Vec normal = new Vec(0.0D, 0.0D, 1.0D);
  private Vec up = new Vec(0.0D, 1.0D, 0.0D);
  private int frameCount = 0;
  private Vec position = new Vec(0.0D, 0.0D, 1.0D);

  public SnapshotBuffer()
  {
  }

  /**
   * Reuse only works while the calls repeat the previous frame's order. The first node whose op
   * code differs is reset and the whole spare list is disposed, so every later call in this frame
   * builds a new node. Example: after a frame of 103, 100, 100, the calls 103, 101, 100 reuse the
   * 103 node, then discard the rest and create 101 and 100 afresh.
   */
  private RenderNode takeMatching(int type)
  {
    if ((this.spareBuffer == null) || (this.spareBuffer.isEmpty())) {
        return null;
    }
    RenderNode r = (RenderNode)this.spareBuffer.removeFirst();
    if (r.getLevel() == type) return r;
    if (LOG.isDebugEnabled()) {
        LOG.debug((Object)("wrong type, killing rest. found:" + r.getLevel() + "; desired:" + type));
    }
    r.onReset();
    clearBuffer(this.spareBuffer);
    return null;
  }

  public void swapBuffers() {
    // Spare nodes that the last frame did not reuse are disposed first. The list just filled then
    // becomes the spare list, and the emptied one records the next frame.
    clearBuffer(this.spareBuffer);
    DrawableList tmp = this.spareBuffer;
    this.spareBuffer = this.buffer;
    this.buffer = tmp;
    incrementFrame();
  }

  private void incrementFrame() {
    this.frameCount += 1;
  }

  private void clearBuffer(DrawableList list)
  {
    list.disposeAll();
  }

  /**
   * The copy's buffer holds nodes obtained from this one's through getNext. Its spare list starts
   * empty, so its first frame creates every node new.
   */
  public SnapshotBuffer copyState()
  {
    SnapshotBuffer copy = new SnapshotBuffer();
    copy.buffer.addAll(this.buffer);
    return copy;
  }

  public void copyFrom(GeometryBackend source) {
    // Starts a new frame, then rebuilds it from the source buffer's nodes in order. A matching
    // spare node receives the source node through setNext; otherwise op.getNext supplies the node.
    // The source must be a SnapshotBuffer, or the cast throws.
    swapBuffers();
    for (Iterator it = ((SnapshotBuffer) source).buffer.iterator(); it.hasNext(); ) {
      RenderNode op = (RenderNode)it.next();
      RenderNode old = takeMatching(op.getLevel());
      if (old != null) old.setNext(op); else {
        old = op.getNext();
      }
      this.buffer.add(old);
    }
  }

  public void applyTransform(Matrix3 startPos, Matrix3 endPos)
  {
    addLine(400, startPos, endPos);
  }

  private void addLine(int op, Matrix3 start, Matrix3 end)
  {
    PooledSegment ps = (PooledSegment)takeMatching(op);
    if (ps != null) ps.set(start, end); else {
	  ps = PooledSegment.create(op, start, end);
	}
    this.buffer.add(ps);
  }
  public void drawSegment(Matrix3 start, Matrix3 end)
  {
    addLine(401, start, end);
  }

  public void setTransform(Vec coordinates)
  {
    addVector(108, coordinates);
    // Stored as well, so getPosition returns the last position set.
    this.position.assign(coordinates);
  }

  public void addPoint(double x, double y)
  {
    addTriple(109, x, y, 0.0D);
  }

  public void drawText(double x, double y, String text)
  {
    TextLabel2 tp = (TextLabel2)takeMatching(33);
    if (tp != null) {
      tp.setPosition(x, y);
      tp.setText(text);
    } else {
      tp = TextLabel2.create(x, y, text);
    }
    this.buffer.add(tp);
  }

  public void drawLine(Vec coords) {
    addVector(101, coords);
  }

  public void setVertex(Vec color) {
    setColorRgb(color.xr, color.yr, color.zr);
  }

  public void setColorRgb(double red, double green, double blue)
  {
    addTriple(103, red, green, blue);
  }

  /**
   * When toVec returns null, nothing is recorded.
   */
  public void setLineColor(Matrix2 color) {
    Vec v = color.toVec();
    if (v != null) setStrokeVector(v);
  }

  public void setStrokeVector(Vec color) {
    setStrokeRgb(color.xr, color.yr, color.zr);
  }

  public void setStrokeRgb(double red, double green, double blue) {
    addTriple(104, red, green, blue);
  }

  private void addVector(int op, Vec coords) {
    PooledVector pv = (PooledVector)takeMatching(op);
    if (pv != null) pv.set(coords); else {
      pv = PooledVector.create(op, coords);
    }
    this.buffer.add(pv);
  }

  private void addTriple(int op, double x, double y, double z) {
    PooledVector pv = (PooledVector)takeMatching(op);
    if (pv != null) pv.set(x, y, z); else {
      pv = PooledVector.create(op, x, y, z);
    }
    this.buffer.add(pv);
  }

  private void addSix(int op, double x1, double x2, double x3, double x4, double x5, double x6) {
    PooledVector pv = (PooledVector)takeMatching(op);
    if (pv != null) pv.set(x1, x2, x3, x4, x5, x6); else {
      pv = PooledVector.create(op, x1, x2, x3, x4, x5, x6);
    }
    this.buffer.add(pv);
  }

  public void drawPoint(Vec vec)
  {
    addVector(100, vec);
  }

  public void setPointColor(Matrix2 color) {
    Vec v = color.toVec();
    if (v != null) setPointColor(v);
  }

  public void setPointColor(Vec color) {
    setFillRgb(color.xr, color.yr, color.zr);
  }

  public void setFillColor(Color color)
  {
    setFillColor(color.getRed(), color.getGreen(), color.getBlue());
  }

  public void setFillColor(int red, int green, int blue)
  {
    // Channels 0–255 become 0–1: 255 gives 1.0 and 128 about 0.502.
    setFillRgb(red / 255.0D, green / 255.0D, blue / 255.0D);
  }

  public void setFillRgb(double red, double green, double blue)
  {
    addTriple(105, red, green, blue);
  }

  public void setStrokeColor(Color color)
  {
    setUpColor(color.getRed(), color.getGreen(), color.getBlue());
  }

  public void setUpColor(int red, int green, int blue)
  {
    setUpRgb(red / 255.0D, green / 255.0D, blue / 255.0D);
  }

  public void setUpRgb(double red, double green, double blue)
  {
    this.up.assign(red, green, blue);
    addTriple(106, red, green, blue);
  }

  public void setNormalColor(Color color)
  {
    setNormalColor(color.getRed(), color.getGreen(), color.getBlue());
  }

  public void setNormalColor(int red, int green, int blue)
  {
    setNormalRgb(red / 255.0D, green / 255.0D, blue / 255.0D);
  }

  public void setNormalRgb(double red, double green, double blue)
  {
  // Kept so saveColor can return the last normal color without reading the list.
  this.normal.assign(red, green, blue);
  addTriple(107, red, green, blue);
  }

  public void setNormalVector(Vec color)
  {
  setNormalRgb(color.xr, color.yr, color.zr);
  }

  public void setTextColor(Matrix2 color) {
  Vec v = color.toVec();
  if (v != null) setNormalVector(v);
  }

  /**
   * One call records four nodes: ops 105, 107, 104 and 103, in that order. Changing this order
   * between frames would stop takeMatching from reusing the nodes.
   */
  public void setColor(Vec v)
  {
    setPointColor(v);
    setNormalVector(v);
    setStrokeVector(v);
    // the area color (op 103) follows the others, so fillRect uses it too
    setVertex(v);
  }

  public Matrix2 saveColor()
  {
    return this.normal.toList();
  }

  public void setListener(Document listener) {
    this.listener = listener;
  }

  public void saveState()
  {
    addFlag(203);
  }

  public void restoreState()
  {
    addFlag(200);
  }

  private void addFlag(int op) {
    PooledFlag flag = (PooledFlag)takeMatching(op);
    if (flag == null) flag = PooledFlag.create(op);
    this.buffer.add(flag);
  }

  public void beginScript()
  {
    addFlag(202);
  }

  public void endScript()
  {
    addFlag(201);
  }

  public void setLineWidth(double width)
  {
    // The width is stored in alpha, the field getLineWidth returns, and is recorded as op 300.
    this.alpha = width;
    addNumber(300, width);
  }

  private void addNumber(int op, double value) {
    PooledNumber pn = (PooledNumber)takeMatching(op);
    if (pn != null) pn.set(value); else {
      pn = PooledNumber.create(op, value);
    }
    this.buffer.add(pn);
  }

  public void setBorder(boolean visible)
  {
    addNumber(301, PooledNumber.toDouble(visible));
  }

  public void drawString(String text, int x, int y, int mode)
  {
    TextShape currentText = (TextShape)takeMatching(15);
    if (currentText != null) currentText.set(text, x, y, mode); else {
      currentText = TextShape.create(text, x, y, mode);
    }
    this.buffer.add(currentText);
  }

  public void drawRect(double x, double width, double y, double heightHint)
  {
    // The arguments are stored reordered as (x, y, width, heightHint): drawRect(1, 2, 3, 4) stores
    // 1, 3, 2, 4. drawCircle and fillRect reorder them the same way.
    addSix(25, x, y, width, heightHint, 0.0D, 0.0D);
  }

  public void drawCircle(double x, double width, double y, double angle)
  {
    addSix(27, x, y, width, angle, 0.0D, 0.0D);
  }
  public void fillRect(double x, double width, double y, double heightHint) {
    addSix(110, x, y, width, heightHint, 0.0D, 0.0D);
  }
  public void drawSegment(Vec tail, Vec head, boolean tailPresent) {
    PooledArrow arrow = (PooledArrow)takeMatching(4);
    if (arrow != null) arrow.set(tail, head, tailPresent); else {
      arrow = PooledArrow.create(tail, head, tailPresent);
    }
    this.buffer.add(arrow);
  }
  public void drawTriangle(Vec p1, Vec p2, Vec p3) {
    TriangleShape ts = (TriangleShape)takeMatching(5);
    if (ts != null) ts.set(p1, p2, p3); else {
      ts = TriangleShape.create(p1, p2, p3);
    }
    this.buffer.add(ts);
  }
  public void drawSegment(PointHandle start, PointHandle end) {
    drawSegment(start.getPosition(), end.getPosition(), false);
  }
  public void drawPair(PointPair pair) {
    Point2 largeCoordinates = pair.getFirst().point;
    Point2 smallCoordinates = pair.getSecond().point;
    drawSegment(largeCoordinates.coordinates, smallCoordinates.coordinates, false);
  }
  public void addPolygon(Vec[] points, int count) {
    for (int i = 0; i < points.length; i++) {
      Vec v = points[i];
    }
    PooledVecPath path = (PooledVecPath)takeMatching(6);
    if (path != null) path.setPoints(points, count); else {
      path = PooledVecPath.obtain(points, count);
    }
    this.buffer.add(path);
  }
  /**
   * Returned by getAlpha and written by setAlpha, which also records op 304.
   */
  public double lineWidth = 12.0D;
  public double getAlpha() {
    return this.lineWidth;
  }

  public void setAlpha(double value)
  {
    this.lineWidth = value;
    addNumber(304, value);
  }

  public void setTextSize(double value)
  {
    this.textSize = value;
    addNumber(303, value);
  }

  public double alpha = 1;
  public double getLineWidth() {
    return this.alpha;
  }

  /**
   * Keeps no field; only op 302 is recorded.
   */
  public void setPointSize(double value)
  {
    addNumber(302, value);
  }

  public void drawPoint(PointHandle pointHandle)
  {
    drawPoint(pointHandle.getPosition());
  }

  public void drawElement(Vec coordinate, PGElement pge)
  {
    addElement(501, coordinate, pge);
  }

  private void addElement(int op, Vec coordinate, PGElement pge) {
    PooledDrawItem pdi = (PooledDrawItem)takeMatching(op);
    if (pdi != null) pdi.set(coordinate, pge); else {
      pdi = PooledDrawItem.obtain(op, coordinate, pge);
    }
    this.buffer.add(pdi);
  }

  public void fillPoint(Vec coordinate, PGElement pge)
  {
    addElement(500, coordinate, pge);
  }

  public void renderTo(Renderer renderer, Graphics2D graphics) {
    // The font is restored after painting, so font changes made while painting do not stay on
    // graphics.
    Font savedFont = graphics.getFont();
    renderer.setCenter(Vec.ORIGIN);
    this.buffer.paintAll(renderer, graphics);
    graphics.setFont(savedFont);
  }

  /**
   * Grid node (op 29) set from the two end vectors, the sampler, the count and the flags; it is
   * reused like the other nodes.
   */
  public void renderGrid(Vec start, Vec end, ColorSampler sampler, int count, int flags)
  {
    VectorShape vs = (VectorShape)takeMatching(29);
    if (vs != null) vs.init(start, end, sampler, count, flags); else {
      vs = VectorShape.obtain(start, end, sampler, count, flags);
    }
    this.buffer.add(vs);
  }

  public void drawForceField(ShapeFactory curve, ForceFieldStyle opts)
  {
    PooledCurve pc = (PooledCurve)takeMatching(30);
    if (pc != null) pc.set(curve, opts); else {
      pc = PooledCurve.create(curve, opts);
    }
    this.buffer.add(pc);
  }

  public Painter2 buildPainter(Renderer renderer, Painter2 drawable) {
    // The first call creates a PainterList for this buffer. Later calls expect that same kind of
    // list, point it at the renderer and add this buffer as a trail. Any other Painter2 passed in
    // fails the cast.
    if (drawable == null) {
      PainterList list = new PainterList(renderer, this);
      drawable = list;
    } else {
      PainterList list = (PainterList)drawable;
      list.setRenderer(renderer);
      list.addTrail(this);
    }
    return drawable;
  }

  public void collectInfo(ArrayList drawables, Renderer renderer)
  {
    this.buffer.refreshAll(drawables, renderer);
  }

  /**
   * A frame count advanced by swapBuffers (which copyFrom also runs) and by each outermost
   * endUpdate.
   */
  public int getLevel() {
    return this.frameCount;
  }

  public Vec getPosition() {
    return this.position;
  }

  /**
   * Text size set by setTextSize; 12 until then, the size the painter starts with.
   */
  private double textSize = 12.0D;

  public double getFontSize() {
    return this.textSize;
  }

  public void setColor(Matrix2 color) {
    Vec v = color.toVec();
    if (v != null) setColor(v);
  }

  /**
   * Maps 0–255 channels onto 0–1 like setFillColor(int, int, int).
   */
  public void setColor(Color color) {
    setColor(new Vec(color.getRed() / 255.0D, color.getGreen() / 255.0D, color.getBlue() / 255.0D));
  }

  /**
   * Sets the line color only (op 104).
   */
  public void setPenColor(Color color) {
    setStrokeRgb(color.getRed() / 255.0D, color.getGreen() / 255.0D, color.getBlue() / 255.0D);
  }

  /**
   * A line between two offsets from the current position (op 26), stored as (x1, y1, x2, y2).
   */
  public void drawLine(double x1, double y1, double x2, double y2) {
    addSix(26, x1, y1, x2, y2, 0.0D, 0.0D);
  }

  /**
   * The segment from start to end. The third vector (the direction or the carrier line of the
   * segment) is not needed to draw it.
   */
  public void drawSegment(Vec start, Vec end, Vec direction) {
    drawSegment(start, end, false);
  }

  /**
   * The point itself (op 100), then its handle, which is shown while pge is modified (op 501).
   */
  public void drawPoint(Vec coordinate, PGElement pge) {
    drawPoint(coordinate);
    drawElement(coordinate, pge);
  }

  /**
   * Disposes all nodes of both lists; the buffer is empty afterwards.
   */
  public void release() {
    clearBuffer(this.spareBuffer);
    clearBuffer(this.buffer);
  }

  private int updateDepth = 0;

  /**
   * Starts an update, which adds to the current frame: a script run by a tick or the mouse keeps
   * what the Draw scripts drew (the Draw occasion starts a new frame through swapBuffers).
   * Updates may nest.
   */
  public void beginUpdate() {
    this.updateDepth++;
  }

  /**
   * Ends an update. At the end of the outermost one the listening document is scheduled for a
   * repaint, so its ports show the new frame.
   * The frame count goes up as well: a port that painted the frame while the script still drew
   * into it (a file's scripts run on the thread that opens it) keeps no pass of the part it saw.
   */
  public void endUpdate() {
    // The depth never drops below zero, so an unmatched call at depth zero still advances the
    // frame and notifies. Example: after two beginUpdate calls, the first endUpdate only lowers
    // the depth to 1. The second reaches 0, advances the frame once and fires the notifier.
    if (this.updateDepth > 0) this.updateDepth--;
    if (this.updateDepth == 0) incrementFrame();
    if (this.updateDepth == 0 && this.listener != null) Document.notifier.fire(this.listener);
  }
}
