/*
 * Turns the element's conic matrix into screen polylines for a HyperbolicPort view and draws them
 * only while the element is selected or highlighted. buildShape either passes a degenerate conic
 * to updateAsymptotes, which yields up to two circles or nine-point lines, or builds a frame from
 * the eigenvalues, finds one or two parameter ranges with computeArcs, and samples them through
 * addSample and subdivide. The first list is nearestPoints/xCoords with count dimension, the
 * second yCoords/scratch with count thickness. Points rejected by containsPoint become
 * Integer.MAX_VALUE markers at which drawSegments breaks the line. afterUpdate, called by the
 * constructor, sizes these buffers before buildShape fills them and paint reads them.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public final class HyperbolicConicDrawer extends ElementBase {
	//matrix of the conic
	private Matrix3 transform3;
	//circle centres and radii of the two lines of a degenerate conic
	private DoublePoint center1 = new DoublePoint();
	private double radius1 = 0;
	private DoublePoint center2 = new DoublePoint();
	private double radius2 = 0;

	private boolean dirty = false;
	/**
	 * When true, buildShape stops after the degenerate check, so the earlier samples, counts and
	 * hidden2 stay as they were.
	 */
	private boolean fixedRange = false;
	/**
	 * Reusable work objects: the methods below write into these instead of allocating, so calls on
	 * one instance must not overlap.
	 */
	private Vec scratch3 = new Vec();
	private Vec origin = new Vec();
	private Vec axisU = new Vec();
	private Vec axisV = new Vec();
	private Vec uScaled = new Vec();
	private Vec vScaled = new Vec();
	/**
	 * Eigenvalues of transform3; buildShape reorders them by swapping these three references.
	 */
	private Complex root1 = new Complex();
	private Complex root2 = new Complex();
	private Complex root3 = new Complex();
	/**
	 * Absolute values of root2/root1 and root3/root1, which weight cos² and sin² in pointOnCircle.
	 */
	private double ratioA;
	private double ratioB;
	/**
	 * The four intersection vectors that computeArcs gets from intersectConic; angleOf may apply
	 * scale(-1) to them while measuring.
	 */
	private Vec tangentA = new Vec();
	private Vec tangentB = new Vec();
	private Vec tangentC = new Vec();
	private Vec tangentD = new Vec();
	/**
	 * Second conic that computeArcs intersects with transform3; the four resulting vectors decide
	 * the arcs.
	 */
	private Matrix3 identityFrame = new Matrix3(1, 1, -1, 0, 0, 0);
	private Complex dotA = new Complex();
	private Complex cosPart = new Complex();
	private Complex sinPart = new Complex();
	private Matrix3 tmpMatrix = new Matrix3();
	/**
	 * Set only by updateAsymptotes; it makes paint use the degenerate branch instead of the
	 * hidden2 branch.
	 */
	private boolean hasArcA = false;
	/**
	 * In the degenerate case, true draws the first line as the circle center1/radius1, false draws
	 * its nine samples instead; arcBVisible does the same for the second line.
	 */
	private boolean arcAVisible = false;
	private boolean arcBVisible = false;
	/**
	 * fullCircleA is set by computeArcs when there are no intersections, fullCircleB for four
	 * intersections or a hyperbolic circle; either one makes buildShape and paint handle the
	 * second list.
	 */
	private boolean fullCircleA = false;
	private boolean fullCircleB = false;
	/**
	 * When true, paint draws nothing for a regular conic; it is set by computeArcs' default case
	 * or by the fullCircleA test.
	 */
	private boolean hidden2 = true;
	/**
	 * Running write index shared by addSample and subdivide while one list is sampled.
	 */
	private int pointCount = 0;
	private Vec sampleVec = new Vec();
	//parameter range of the first arc
	public double startAngle = 0, endAngle = 0;
	//parameter range of the second arc
	public double midAngle = 0, lastAngle = 0;

	private DoublePoint tmpPoint = new DoublePoint();
	/**
	 * Staging arrays into which drawSegments copies one unbroken piece before calling
	 * drawPolyline.
	 */
	public int[] bufX;
	public int[] bufY;
	private Vec tmpLocal = new Vec();
	private Complex tmpComplex = new Complex();
	private DoublePoint pointBuf1 = new DoublePoint();
	private DoublePoint pointBuf2 = new DoublePoint();
	private DoublePoint pointBuf3 = new DoublePoint();
	private DoublePoint pointBuf4 = new DoublePoint();
	private DoublePoint pointBuf5 = new DoublePoint();
	private Vec scratchO = new Vec();
	private Vec scratchP = new Vec();
	private Vec scratchQ = new Vec();
	private Vec scratchR = new Vec();
	private Complex complexJ = new Complex();
	private Complex complexK = new Complex();
	private Complex complexL = new Complex();
	private Complex complexM = new Complex();
	private Complex complexN = new Complex();
	private Complex complexO = new Complex();
	private Complex complexP = new Complex();
	private Vec coefS = new Vec();
	private Vec coefT = new Vec();
	private Matrix3 scratchMatrix = new Matrix3();
	private DoublePoint devicePoint = new DoublePoint();

	public void afterUpdate() {
		// Every buffer gets view height + 15 entries, for example 615 for a 600-pixel view. The
		// arrays are replaced only when that number changes, and replacing them discards the
		// earlier samples.
		int height = view.getHeight() + 15;
		if (height != lastHeight) {
			lastHeight = height;
			nearestPoints = new int[height];
			xCoords = new int[height];
			yCoords = new int[height];
			scratch = new int[height];
			bufX = new int[height];
			bufY = new int[height];
		}
	}

	//true if the value computed from the four vectors is positive
	public boolean isOnPositiveSide(Vec first, Vec second, Vec third, Vec fourth) {
		// Only the real part is tested, so zero counts as outside.
		tmpComplex.a(transform, first, second, third, fourth);
		return tmpComplex.re > 0;
	}

	//return whether point belongs to this shape
	public boolean containsPoint(double x, double y) {
		// The screen point is mapped into tmpLocal first. The element must be a VectorArrow, whose
		// anchor, tip and tail supply the other three vectors of the test.
		view.persistence.toWorld(x, y, tmpLocal);
		return isOnPositiveSide(((VectorArrow) element).anchor, ((VectorArrow) element).tip, ((VectorArrow) element).tail, tmpLocal);
	}

	//draw the polyline, split into pieces at Integer.MAX_VALUE markers
	private void drawSegments(Graphics graphics, Color strokeColor, Color fillColor, int[] xs, int[] ys, int count, int mode) {
		// segLength counts the points staged in bufX/bufY for the current piece; pending records
		// whether that piece still has to be drawn after the loop.
		int segLength = 0;
		int index = 0;
		int pending = 0;
		while (index <= count - 1) {
			int x = xs[index];
			int y = ys[index];
			// A marker pair flushes the staged piece and starts a new one; the marker itself is
			// not drawn. For example, P, Q, marker, R draws P–Q and then R alone.
			if (x == Integer.MAX_VALUE && y == Integer.MAX_VALUE) {
				drawPolyline(graphics, strokeColor, fillColor, bufX, bufY, segLength, mode);
				index++;
				segLength = 0;
				pending = 0;
			} else {
				bufX[segLength] = x;
				bufY[segLength] = y;
				index++;
				segLength++;
				pending = 1;
			}
		}
		if (pending != 0) {
			drawPolyline(graphics, strokeColor, fillColor, bufX, bufY, segLength, mode);
		}
	}

	private int addSample(double x, double y, int[] xs, int[] ys, int index) {
		// Either way one entry is written at index and index + 1 is returned: the truncated screen
		// point when containsPoint accepts it, otherwise the MAX_VALUE break marker.
		if (containsPoint(x, y)) {
			xs[index] = (int) x;
			ys[index] = (int) y;
			index++;
		} else {
			xs[index] = Integer.MAX_VALUE;
			ys[index] = Integer.MAX_VALUE;
			index++;
		}

		return index;
	}

	public HyperbolicConicDrawer(PGElement element, ViewPort view) {
		super(element, view);
		// Allocates the buffers before buildShape or paint can use them.
		afterUpdate();
	}

	public void paint(Graphics2D graphics) {
		if (!visible) {
			return;
		}
		// Output happens only while the element is selected or highlighted; otherwise paint
		// returns without drawing.
		if (((isSelected()) || (isHighlighted()))) {
			Attribute style = getStyle();
			Color fillColor = getFillColor();
			Color strokeColor = getStrokeColor();

			if (visible) {
				// A degenerate conic draws each line as its circle or as its list. Otherwise the
				// second list is drawn only when buildShape set fullCircleA or fullCircleB.
				if (hasArcA) {
					if (arcAVisible) {
						drawCircle(graphics, strokeColor, fillColor, center1.getX(), center1.getY(), radius1, style.lineSize);
					} else {
						drawSegments(graphics, strokeColor, fillColor, nearestPoints, xCoords, dimension, style.lineSize);
					}
					if (arcBVisible) {
						drawCircle(graphics, strokeColor, fillColor, center2.getX(), center2.getY(), radius2, style.lineSize);
					} else {
						// The second line uses yCoords as x values and scratch as y values, with
						// thickness as its count.
						drawSegments(graphics, strokeColor, fillColor, yCoords, this.scratch, thickness, style.lineSize);
					}
				} else if (!hidden2) {
					drawSegments(graphics, strokeColor, fillColor, nearestPoints, xCoords, dimension, style.lineSize);
					if ((((fullCircleB)) || (fullCircleA))) {
						drawSegments(graphics, strokeColor, fillColor, yCoords, this.scratch, thickness, style.lineSize);
					}
				}
			}
		}
	}

	//degenerate conic: draw its two lines
	public void updateAsymptotes() {
		//define local variables
		double a = 0;
		HyperbolicPort port = (HyperbolicPort) this.view;
		// scratchMatrix is loaded from transform3 and normalized, and then splitLines fills coefS
		// and coefT with the two lines.
		scratchMatrix.set(transform3).normalize();
		scratchMatrix.splitLines(coefS, coefT);
		coefS.f();
		coefT.f();
		// All three flags start true; each line block below clears its own flag when it falls back
		// to samples or when the line is absent.
		hasArcA = true;
		arcAVisible = true;
		arcBVisible = true;
		if (coefS.e_2()) {
			// This overwrites the visibility that buildShape computed with the element's a alone.
			this.visible = ((PGElement) this.element).a;
			if (coefS.zr != 0) {
				// Dividing by zr gives x_0 and y_0, and b = x_0² + y_0² − 1. The centre is −(x_0,
				// y_0) scaled by port.a_31.a and offset by port.a_31.a_2. For example, x_0 = 2 and
				// y_0 = 0 give b = 3, so the radius is √3 times that scale.
				double x_0 = coefS.xr / coefS.zr;
				double y_0 = coefS.yr / coefS.zr;
				double b = x_0 * x_0 + y_0 * y_0 - 1;
				center1.setLocation((-x_0) * port.a_31.a + port.a_31.a_2.x, (-y_0) * port.a_31.a + port.a_31.a_2.y);
				a = b * port.a_31.a * port.a_31.a;
				radius1 = Math.sqrt(a);
			}
			//line through the origin or circle too large: sample nine points instead
			if ((coefS.zr == 0) || (a > 6E6)) {
				arcAVisible = false;
				// The nine samples vary root by 1, 0.95, 0.7, 0.4, 0, −0.4, −0.7, −0.95 and −1
				// around the middle point (−x·z, −y·z, x²+y²), where root = √(x²+y²−z²). For
				// coefficients (1, 0, 0.5), root ≈ 0.866, the first sample is (−0.5, −0.866, 1)
				// and the middle one is (−0.5, 0, 1).
				double coefX = coefS.xr;
				double coefY = coefS.yr;
				double coefZ = coefS.zr;
				double normSq = coefX * coefX + coefY * coefY;
				double root = Math.sqrt(normSq - coefZ * coefZ);
				sampleVec.assign(-coefX * coefZ + coefY * root, -coefY * coefZ - coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				// The first line stores device x in nearestPoints and device y in xCoords.
				nearestPoints[0] = (int) devicePoint.getX();
				xCoords[0] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ + 0.95 * coefY * root, -coefY * coefZ - 0.95 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[1] = (int) devicePoint.getX();
				xCoords[1] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ + 0.7 * coefY * root, -coefY * coefZ - 0.7 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[2] = (int) devicePoint.getX();
				xCoords[2] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ + 0.4 * coefY * root, -coefY * coefZ - 0.4 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[3] = (int) devicePoint.getX();
				xCoords[3] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ, -coefY * coefZ, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[4] = (int) devicePoint.getX();
				xCoords[4] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - 0.4 * coefY * root, -coefY * coefZ + 0.4 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[5] = (int) devicePoint.getX();
				xCoords[5] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - 0.7 * coefY * root, -coefY * coefZ + 0.7 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[6] = (int) devicePoint.getX();
				xCoords[6] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - 0.95 * coefY * root, -coefY * coefZ + 0.95 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[7] = (int) devicePoint.getX();
				xCoords[7] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - coefY * root, -coefY * coefZ + coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				nearestPoints[8] = (int) devicePoint.getX();
				xCoords[8] = (int) devicePoint.getY();
				// These samples skip containsPoint, so drawSegments draws all nine as one piece.
				dimension = 9;
			}
		} else {
			arcAVisible = false;
			// A count of zero makes drawSegments draw nothing for this line.
			dimension = 0;
		}
		// The same steps for the second line, writing yCoords, scratch and thickness.
		if (coefT.e_2()) {
			this.visible = ((PGElement) this.element).a;
			if (coefT.zr != 0) {
				double x_0 = coefT.xr / coefT.zr;
				double y_0 = coefT.yr / coefT.zr;
				double b = x_0 * x_0 + y_0 * y_0 - 1;
				center2.setLocation((-x_0) * port.a_31.a + port.a_31.a_2.x, (-y_0) * port.a_31.a + port.a_31.a_2.y);
				a = b * port.a_31.a * port.a_31.a;
				radius2 = Math.sqrt(a);
			}
			if ((coefT.zr == 0) || (a > 6E6)) {
				arcBVisible = false;
				double coefX = coefT.xr;
				double coefY = coefT.yr;
				double coefZ = coefT.zr;
				double normSq = coefX * coefX + coefY * coefY;
				double root = Math.sqrt(normSq - coefZ * coefZ);
				sampleVec.assign(-coefX * coefZ + coefY * root, -coefY * coefZ - coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[0] = (int) devicePoint.getX();
				this.scratch[0] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ + 0.95 * coefY * root, -coefY * coefZ - 0.95 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[1] = (int) devicePoint.getX();
				this.scratch[1] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ + 0.7 * coefY * root, -coefY * coefZ - 0.7 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[2] = (int) devicePoint.getX();
				this.scratch[2] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ + 0.4 * coefY * root, -coefY * coefZ - 0.4 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[3] = (int) devicePoint.getX();
				this.scratch[3] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ, -coefY * coefZ, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[4] = (int) devicePoint.getX();
				this.scratch[4] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - 0.4 * coefY * root, -coefY * coefZ + 0.4 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[5] = (int) devicePoint.getX();
				this.scratch[5] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - 0.7 * coefY * root, -coefY * coefZ + 0.7 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[6] = (int) devicePoint.getX();
				this.scratch[6] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - 0.95 * coefY * root, -coefY * coefZ + 0.95 * coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[7] = (int) devicePoint.getX();
				this.scratch[7] = (int) devicePoint.getY();
				sampleVec.assign(-coefX * coefZ - coefY * root, -coefY * coefZ + coefX * root, normSq);
				port.a_31.a(sampleVec, devicePoint);
				yCoords[8] = (int) devicePoint.getX();
				this.scratch[8] = (int) devicePoint.getY();
				thickness = 9;
			}
		} else {
			arcBVisible = false;
			thickness = 0;
		}
	}

	//computes the visible arcs of the conic and samples them into screen coordinates
	public void buildShape() {
		HyperbolicPort port = (HyperbolicPort) this.view;
		// Visibility needs the element's a together with either its b or port.a_3.
		visible = (((PGElement) this.element).a) && ((((PGElement) this.element).b) || (port.a_3));
		// transform3 refers to the element's own matrix; transform is set from it for
		// isOnPositiveSide.
		transform3 = ((ElementData) this.element).matrix;
		transform.set(transform3);
		complexJ.j(transform3);
		hasArcA = false;
		// When complexJ.c_5() holds, the conic is handled as two lines and the arc code is
		// skipped.
		if (complexJ.c_5()) {
			updateAsymptotes();
			return;
		}

		if (!this.fixedRange) {
			transform3.eigenvalues(this.root1, this.root2, root3);
			// The three swaps order the eigenvalues by real part, largest first. For example, 1,
			// 3, −2 becomes 3, 1, −2.
			if (this.root1.re < this.root2.re) {
				Complex swap = this.root1;
				this.root1 = this.root2;
				this.root2 = swap;
			}
			if (this.root2.re < root3.re) {
				Complex swap = this.root2;
				this.root2 = root3;
				root3 = swap;
			}
			if (this.root1.re < this.root2.re) {
				Complex swap = this.root1;
				this.root1 = this.root2;
				this.root2 = swap;
			}
			// When the two largest have a product above 1e-8, the third takes root1's place. For
			// example, 3, 1, −2 becomes −2, 1, 3.
			if (this.root1.re * this.root2.re > 1.0e-8) {
				Complex swap = this.root1;
				this.root1 = root3;
				root3 = swap;
			}
			// A root1 whose square is at most 1e-8 hides the conic, because the ratios below
			// divide by it.
			visible = visible && ((this.root1.re * this.root1.re > 1.0e-8));
			if (visible) {
				// origin and axisU come from transform3 with root1 and root2 subtracted, and axisV
				// is formed from those two; together they make the frame used by pointOnCircle and
				// angleOf.
				tmpMatrix.set(transform3).subtractEigenvalue(this.root1);
				origin.e(tmpMatrix).f().e();

				tmpMatrix.set(transform3).subtractEigenvalue(this.root2);
				axisU.e(tmpMatrix).f().e();

				axisV.a(origin, axisU).f().e();

				ratioA = this.root2.re / this.root1.re;
				ratioB = root3.re / this.root1.re;
				// Taking absolute values keeps pointOnCircle's square root non-negative. For
				// example, root1 −2, root2 1, root3 3 give ratioA 0.5 and ratioB 1.5.
				ratioA = (ratioA > 0) ? ratioA : (-ratioA);
				ratioB = (ratioB > 0) ? ratioB : (-ratioB);
				// Reset before computeArcs, which may set hidden2 or one of the full-circle flags.
				hidden2 = false;
				fullCircleB = false;
				fullCircleA = false;
				// A hyperbolic circle skips the intersection test: the first arc runs 0 to π, the
				// second π to 2π.
				if (((ElementData) this.element).hyperbolicCircle) {
					startAngle = 0;
					endAngle = Math.PI;
					midAngle = Math.PI;
					lastAngle = 2 * Math.PI;
					fullCircleB = true;
				} else {
					computeArcs();
				}
				if (fullCircleA) {
					complexK.a(transform3);
					complexM.b(transform3);
					complexL.d(transform3);
					complexN.e(transform3);
					complexK.c(complexN);
					complexM.c(complexL);
					complexO.a_4(complexK).d(complexM);
					complexP.a_4(complexO).c(complexO).c(complexO);
					complexO.j(transform3);
					complexP.e(complexO).e(complexO);
					// The assignment stores the test in hidden2; when it is true, the conic is
					// hidden and nothing is sampled.
					if (hidden2 = complexO.d() && complexP.re < 1) {
						return;
					}
				}

				DoublePoint startPoint = new DoublePoint();
				pointOnCircle(startAngle, scratch3);
				port.a_31.a(scratch3, startPoint);
				DoublePoint endPoint = new DoublePoint();
				pointOnCircle(endAngle, scratch3);
				port.a_31.a(scratch3, endPoint);
				//sample the first arc into screen points
				pointCount = 0;
				pointCount = addSample(startPoint.getX(), startPoint.getY(), nearestPoints, xCoords, pointCount);
				// The order matters: start sample, then subdivide's interior points in parameter
				// order, then end sample, so the list runs from startAngle to endAngle.
				subdivide(startAngle, endAngle, startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(), nearestPoints, xCoords);
				pointCount = addSample(endPoint.getX(), endPoint.getY(), nearestPoints, xCoords, pointCount);
				this.dimension = pointCount;
				// thickness is rebuilt only here, so without a full-circle flag it keeps its
				// earlier value, which paint then ignores.
				if ((((fullCircleB)) || (fullCircleA))) {
					pointOnCircle(midAngle, scratch3);
					port.a_31.a(scratch3, startPoint);
					pointOnCircle(lastAngle, scratch3);
					port.a_31.a(scratch3, endPoint);
					pointCount = 0;
					pointCount = addSample(startPoint.getX(), startPoint.getY(), yCoords, this.scratch, pointCount);
					subdivide(midAngle, lastAngle, startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(), yCoords, this.scratch);
					pointCount = addSample(endPoint.getX(), endPoint.getY(), yCoords, this.scratch, pointCount);
					thickness = pointCount;
				}
			}
		}
	}


	public double angleOf(Vec point) {
		// A point on the negative side of origin gets scale(-1) first. With cos part −1 and sin
		// part 1, atan gives −π/4, and adding π gives 3π/4; results fall in [0, 2π).
		dotA.setDot(point, origin);
		if (dotA.re < 0) {
			point.scale((-1));
		}
		cosPart.setDot(point, axisU);
		sinPart.setDot(point, axisV);
		double angle = Math.atan(sinPart.re / cosPart.re);
		if (cosPart.re < 0)
			angle = angle + Math.PI;
		if (angle < 0)
			angle = angle + 2 * Math.PI;
		if (angle > 2 * Math.PI)
			angle = angle - 2 * Math.PI;
		return angle;
	}

	/**
	 * Orders the two angles, then tests the point at their midpoint after scratch3.d(). If x² + y²
	 * > 1 there, startAngle moves up by 2π so the arc goes the other way round. For example, 5 and
	 * 1 become 1 and 5; if the midpoint at 3 fails, the range becomes 7.28 down to 5.
	 */
	public void normalizeAngles() {
		if (startAngle > endAngle) {
			double tmp = startAngle;
			startAngle = endAngle;
			endAngle = tmp;
		}
		pointOnCircle((startAngle + endAngle) / 2, scratch3);
		scratch3.d();
		if (scratch3.xr * scratch3.xr + scratch3.yr * scratch3.yr > 1) {
			startAngle = startAngle + 2 * Math.PI;
		}
	}

	/**
	 * Six compare-swaps sort the four angles in ascending order. If the first range's midpoint
	 * fails the x² + y² > 1 test, the angles rotate by one place: 0.5, 1, 2, 4 becomes 1, 2, 4,
	 * 6.78.
	 */
	public void sortAngles() {
		if (startAngle > endAngle) {
			double tmp = startAngle;
			startAngle = endAngle;
			endAngle = tmp;
		}
		if (startAngle > midAngle) {
			double tmp = startAngle;
			startAngle = midAngle;
			midAngle = tmp;
		}
		if (startAngle > lastAngle) {
			double tmp = startAngle;
			startAngle = lastAngle;
			lastAngle = tmp;
		}
		if (endAngle > midAngle) {
			double tmp = endAngle;
			endAngle = midAngle;
			midAngle = tmp;
		}
		if (endAngle > lastAngle) {
			double tmp = endAngle;
			endAngle = lastAngle;
			lastAngle = tmp;
		}
		if (midAngle > lastAngle) {
			double tmp = midAngle;
			midAngle = lastAngle;
			lastAngle = tmp;
		}
		pointOnCircle((startAngle + endAngle) / 2, scratch3);
		scratch3.d();
		if (scratch3.xr * scratch3.xr + scratch3.yr * scratch3.yr > 1) {
			double shifted = startAngle + 2 * Math.PI;
			startAngle = endAngle;
			endAngle = midAngle;
			midAngle = lastAngle;
			lastAngle = shifted;
		}
	}

	public void computeArcs() {
		transform3.intersectConic(identityFrame, tangentA, tangentB, tangentC, tangentD);
		tangentA.f().e();
		tangentB.f().e();
		tangentC.f().e();
		tangentD.f().e();

		// Bit k is set when intersection vector k passes e_2() and fails f_3(); valid A and C give
		// 1 + 4 = 5. The six two-bit masks make one arc, 15 makes two arcs, 0 makes two half
		// ranges, and one or three bits hide the conic.
		int mask = 0;
		if (tangentA.e_2() && !tangentA.f_3()) {
			mask++;
		}
		if (tangentB.e_2() && !tangentB.f_3()) {
			mask += 2;
		}
		if (tangentC.e_2() && !tangentC.f_3()) {
			mask += 4;
		}
		if (tangentD.e_2() && !tangentD.f_3()) {
			mask += 8;
		}

		switch (mask) {
			case 0:
				startAngle = 0;
				endAngle = Math.PI;
				midAngle = Math.PI;
				lastAngle = 2 * Math.PI;
				fullCircleA = true;
				break;
			case 3:
				startAngle = angleOf(tangentA);
				endAngle = angleOf(tangentB);
				normalizeAngles();
				break;
			case 5:
				startAngle = angleOf(tangentA);
				endAngle = angleOf(tangentC);
				normalizeAngles();
				break;
			case 6:
				startAngle = angleOf(tangentB);
				endAngle = angleOf(tangentC);
				normalizeAngles();
				break;
			case 9:
				startAngle = angleOf(tangentA);
				endAngle = angleOf(tangentD);
				normalizeAngles();
				break;
			case 10:
				startAngle = angleOf(tangentB);
				endAngle = angleOf(tangentD);
				normalizeAngles();
				break;
			case 12:
				startAngle = angleOf(tangentC);
				endAngle = angleOf(tangentD);
				normalizeAngles();
				break;
			case 15:
				startAngle = angleOf(tangentA);
				endAngle = angleOf(tangentB);
				midAngle = angleOf(tangentC);
				lastAngle = angleOf(tangentD);
				sortAngles();
				fullCircleB = true;
				break;
			default:
				hidden2 = true;
		}
	}

	//point on the conic at the given parameter angle
	private void pointOnCircle(double angle, Vec out) {
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		// s = √(ratioB·sin² + ratioA·cos²); cos/s and sin/s are the factors given to axisU and
		// axisV, starting from origin. For example, angle 0 with ratioA 4 gives factors 0.5 and 0.
		double sqrt = Math.sqrt(sin * sin * ratioB + cos * cos * ratioA);
		uScaled.assign(axisU).a(cos / sqrt);
		vScaled.assign(axisV).a(sin / sqrt);
		out.assign(origin).b(uScaled).b(vScaled);
	}

	//recursively halves the parameter range until the screen points are nearly collinear
	private void subdivide(double startAngle, double endAngle, double startX, double startY, double endX, double endY, int[] xs, int[] ys) {
		// The angle parameters shadow the fields of the same names, and interior points go through
		// view.persistence.toScreen.
		double mid = (startAngle + endAngle) / 2;
		pointOnCircle(mid, scratch3);
		view.persistence.toScreen(scratch3, tmpPoint);
		double midX = tmpPoint.getX();
		double midY = tmpPoint.getY();
		// cross is twice the signed area of the triangle start, end, mid. For (0,0), (10,0) and
		// mid (5,1) it is 10, and since 100 > 1 both halves are refined, with the midpoint written
		// between them.
		double cross = startX * endY + endX * midY + midX * startY - startY * endX - endY * midX - midY * startX;
		if (cross * cross > 1) {
			subdivide(startAngle, mid, startX, startY, midX, midY, xs, ys);
			pointCount = addSample(midX, midY, xs, ys, pointCount);
			subdivide(mid, endAngle, midX, midY, endX, endY, xs, ys);
		}
	}

	//a hit requires the point to pass containsPoint
	public boolean hitTest(int x, int y) {
		// x and y are widened to double and mapped to world coordinates by containsPoint before
		// the base class check runs.
		if (!containsPoint(x, y)) {
			return false;
		}
		return super.hitTest(x, y);
	}
}
