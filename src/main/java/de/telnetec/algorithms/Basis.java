/*
 * Derives a projective change of coordinates from one to four points and publishes it through a
 * single ElementHandler output. setInputs aliases the given points' coordinates and fills the
 * others with private vectors. recompute completes the missing points, builds a matrix from them
 * and one from the parent's reference frame, and writes the combination into the output's origin
 * and offset matrices. createElements must run before recompute, since transformA and transformB
 * only point at those matrices afterwards, and hasConstruction must be set before setInputs.
 */
package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ElementHandler;
import app.construction.Fonts;
import app.construction.Matrix3;
import app.construction.GraphicsDrawable;
import app.construction.Point2;
import app.construction.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/** The Basis algorithm builds a new coordinate system
  * from 1 to 4 points. */

public class Basis extends AbstractAlgorithm implements GraphicsDrawable {

	/** The Basis transformation. */
	public Matrix3 transformA, transformB;
	/**
	 * Points in the order origin, unit x, corner, unit y, the same order buildTransform takes;
	 * derived points are private vectors, so writing them never moves an input point.
	 */
	public Vec point1, point2, point3, point4;
	public boolean highlighted=false;
	/**
	 * Number of point inputs, not counting a trailing construction handler; 1 to 3 make recompute
	 * derive the rest, while 4 or more use the first four as given.
	 */
	public int pointCount=0;

	public ElementHandler construction;
	public boolean hasConstruction=false;

	public Matrix3 matrix1 = new Matrix3();
	public Matrix3 matrix2 = new Matrix3();

	/**
	 * Scratch vectors, overwritten on every compute call.
	 */
	private Vec originVec = new Vec();
	private Vec xVec = new Vec();
	private Vec cornerVec = new Vec();
	private Vec yVec = new Vec();
	private Vec weights = new Vec();
	private Vec originNorm = new Vec();
	private Vec xNorm = new Vec();
	private Vec yNorm = new Vec();
	private Matrix3 columns = new Matrix3();


	/**
	 * The adjoint of the column matrix is its inverse times the determinant, so it turns p4 into
	 * its weights over p1, p2, p3 up to one common factor; scaling each column by its weight
	 * yields a matrix taking the three unit vectors and their sum to p1, p2, p3, p4.
	 */
	public void buildTransform(Vec p1, Vec p2, Vec p3, Vec p4,
			Matrix3 matrix) {

		columns.setColumns(p1, p2, p3);
		matrix.setAdjoint(columns);
		weights.assign(p4).transform(matrix);
		columns.scaleColumns(weights);

		matrix.set(columns);
		matrix.normalize();
	}


	public void recompute() {

		if (!hasConstruction)
			computeWithoutConstruction();
		else computeWithConstruction();

		buildTransform (point1, point2, point3, point4, matrix1);
		buildTransform (parent.getOrigin(), parent.getUnitX(),
						parent.getUnitXY(), parent.getUnitY(), matrix2);

		// The transposed adjoint is the cofactor matrix, the transposed inverse up to a scalar.
		matrix2.setAdjoint(matrix2).transpose();
		transformA.set(matrix1);
		transformA.normalize();

		// Every adjoint and product multiplies the homogeneous scale, hence the repeated normalize
		// calls.
		transformA.multiply(matrix2).normalize();

		if (hasConstruction) {
			construction.applyOrigin(transformA);
			transformA.normalize();
		}

		// transformB ends up as the cofactor matrix of transformA, again only determined up to
		// scale.
		transformB.setAdjoint(transformA).transpose().normalize();
		((ElementHandler)outputs[0]).prepare();
	}

	private void computeWithConstruction() {

		if (pointCount==1) {
			originVec.assign(point1);
			construction.toOrigin(originVec);
			xVec.assign(originVec).dehomogenize();
			xVec.xr+=1;
			yVec.assign(originVec).dehomogenize();
			yVec.yr-=1;
			originNorm.assign(originVec).dehomogenize();
			xNorm.assign(xVec).dehomogenize();
			yNorm.assign(yVec).dehomogenize();
			// Corner = x + y - origin; dehomogenizing first keeps all three at z = 1, so the sum
			// is again a point with z = 1 and not a mix of scales.
			cornerVec.assign(xNorm).add(yNorm).subtract(originNorm);
			point2.assign(xVec);
			point3.assign(cornerVec);
			point4.assign(yVec);
			// Derived points are computed in the handler's frame, so they are mapped back before
			// use.
			construction.inverseOffset(point2);
			construction.inverseOffset(point3);
			construction.inverseOffset(point4);
		}

		if (pointCount==2) {
			originVec.assign(point1);
			xVec.assign(point2);
			construction.toOrigin(originVec);
			construction.toOrigin(xVec);
			xNorm.assign(xVec).dehomogenize();
			// Subtracting xNorm and scaling by -1 leaves the direction from origin to x point in
			// originNorm, which is reused as scratch.
			originNorm.assign(originVec).dehomogenize().subtract(xNorm).scale(-1);
			yVec.xr = originNorm.yr;
			yVec.xi = originNorm.yi;
			yVec.yr = -originNorm.xr;
			yVec.yi = -originNorm.xi;
			// z is zeroed so that adding the dehomogenized origin gives z = 1.
			yVec.zr = 0; yVec.zi = 0;
			originNorm.assign(originVec).dehomogenize();
			yVec.add(originNorm);
			xNorm.assign(xVec).dehomogenize();
			yNorm.assign(yVec).dehomogenize();
			cornerVec.assign(xNorm).add(yNorm).subtract(originNorm);
			point3.assign(cornerVec);
			point4.assign(yVec);
			construction.inverseOffset(point3);
			construction.inverseOffset(point4);
		}

		if (pointCount==3) {
			originVec.assign(point1);
			xVec.assign(point2);
			// With three inputs the third is the y point (point4), not the corner.
			yVec.assign(point4);
			construction.toOrigin(originVec);
			construction.toOrigin(xVec);
			construction.toOrigin(yVec);
			originNorm.assign(originVec).dehomogenize();
			xNorm.assign(xVec).dehomogenize();
			yNorm.assign(yVec).dehomogenize();
			cornerVec.assign(xNorm).add(yNorm).subtract(originNorm);
			point3.assign(cornerVec);
			construction.inverseOffset(point3);
		}
	}

	private void computeWithoutConstruction() {
		if (pointCount==1) {
			// Origin (3,5) gives x point (4,5), y point (3,4) and corner (4,5)+(3,4)-(3,5) =
			// (4,4).
			point2.assign(point1).dehomogenize();
			point2.xr+=1;
			point4.assign(point1).dehomogenize();
			point4.yr-=1;
			originNorm.assign(point1).dehomogenize();
			xNorm.assign(point2).dehomogenize();
			yNorm.assign(point4).dehomogenize();
			point3.assign(xNorm).add(yNorm).subtract(originNorm);
		}

		if (pointCount==2) {
			xNorm.assign(point2).dehomogenize();
			originNorm.assign(point1).dehomogenize().subtract(xNorm).scale(-1);
			// The direction (dx,dy) becomes (dy,-dx), perpendicular and of equal length: origin
			// (0,0), x (2,0) give y point (0,-2) and corner (2,-2).
			point4.xr = originNorm.yr;
			point4.xi = originNorm.yi;
			point4.yr = -originNorm.xr;
			point4.yi = -originNorm.xi;
			point4.zr = 0; point4.zi = 0;
			originNorm.assign(point1).dehomogenize();
			point4.add(originNorm);
			xNorm.assign(point2).dehomogenize();
			yNorm.assign(point4).dehomogenize();
			point3.assign(xNorm).add(yNorm).subtract(originNorm);
		}

		if (pointCount==3) {
			originNorm.assign(point1).dehomogenize();
			xNorm.assign(point2).dehomogenize();
			yNorm.assign(point4).dehomogenize();
			point3.assign(xNorm).add(yNorm).subtract(originNorm);
		}
	}


	/** Set the points defining the basis. */
	public void setInputs(PGElement[] a) {
	    super.setInputs(a);
	    pointCount = a.length;
	    // A trailing construction handler is the last input and is not a point.
	    if (hasConstruction) pointCount--;

		// Fresh vectors for the points derived later; given points replace them by reference.
		point1 = new Vec();
		point2 = new Vec();
		point3 = new Vec();
		point4 = new Vec();

		try {
			if (pointCount>0) point1 = ((Point2)inputs[0]).coordinates;
			if (pointCount>1) point2 = ((Point2)inputs[1]).coordinates;
			if (pointCount==3) point4 = ((Point2)inputs[2]).coordinates;
			if (pointCount>3){
				// Only with four or more inputs is the third one the corner.
				point3 = ((Point2)inputs[2]).coordinates;
				point4 = ((Point2)inputs[3]).coordinates;
			}
			if (hasConstruction)
				construction = (ElementHandler)inputs[pointCount];
		}
		catch (Exception ex) {ex.printStackTrace();}
	}

	/** Return the resulting PGElement. */
	public PGElement[] createElements() {
	    outputs = new PGElement[] {new ElementHandler()};
		// Alias the output's matrices so recompute writes straight into them.
		transformA = ((ElementHandler)outputs[0]).origin;
		transformB = ((ElementHandler)outputs[0]).offset;
		outputs[0].construction = this;
		return outputs;
	}


	private void drawPoint(int xpos, int ypos, Point2 point,
			 ViewPort canvas, Graphics g) {

		Font f = g.getFont();

		int pointSize = point.appearance.pointSize;
		// The marker is capped at 8 pixels across, e.g. pointSize 6 draws an oval at (x-4,y-4) of
		// size 8.
		if (pointSize>4) pointSize = 4;
		int startx = xpos-pointSize;
		int starty = ypos-pointSize;
		int wth = pointSize*2;
		
		boolean invertedButton = point.appearance.pointStyle==0;
			
		g.setColor(point.getColor(canvas.primaryCamera));
		g.fillOval(startx, starty, wth, wth);
		// The outline alpha never drops below 0.1, so faint points stay outlined.
		g.setColor(canvas.viewSet.blendBlackToBackground(Math.max(point.appearance.getAlpha(),0.1)));
		g.drawOval(startx, starty, wth, wth);

		g.setFont(Fonts.labelFont);
		g.setColor(canvas.viewSet.getBlackColor());
		g.drawString(point.name, xpos-6, ypos+14);

		// Restores the caller's font.
		g.setFont(f);
	}

	private void drawFrame(int xpos, int ypos, ViewPort canvas,
			Graphics g) {
		// set the highlighting color
		g.setColor(canvas.viewSet.blendBlackToBackground(0.5));

		// draw the frame
		g.setColor(Color.yellow);
		// Two nested rectangles one pixel apart make a 2-pixel frame around the 50 by 30 button.
		g.drawRect(xpos+1, ypos+1, 48, 28);
		g.drawRect(xpos, ypos, 50, 30);
	}

	/** Draw a button into a canvas g at position x,y, with a size
	  * that the layout informs it. */
	public void drawOn(Graphics g, int xpos, int ypos, ViewPort canvas) {

		// set default drawing color
		g.setColor(canvas.viewSet.blendBlackToBackground(0.8));

		if (isHighlighted()) {
			drawFrame(xpos, ypos, canvas, g);
		}
		// Markers sit 11 pixels apart at x offsets 8, 19, 30, 41; inputs beyond the fourth are not
		// drawn.
		if (pointCount>=1)
			drawPoint(xpos+8, ypos+10, (Point2)inputs[0], canvas, g);
		if (pointCount>=2)
			drawPoint(xpos+19, ypos+10, (Point2)inputs[1], canvas, g);
		if (pointCount>=3)
			drawPoint(xpos+30, ypos+10, (Point2)inputs[2], canvas, g);
		if (pointCount>=4)
			drawPoint(xpos+41, ypos+10, (Point2)inputs[3], canvas, g);

	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
