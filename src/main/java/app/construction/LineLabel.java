/*
 * Lays out and draws a line element in a viewport, with a label for the element's name that sits
 * on the stretch of the line inside the port and can be dragged along it. buildShape gets the ends
 * from the element, its inputs or an animation range, then cuts or stretches them and caches the
 * normal and length. It then calls placeLabelOnPort, whose crossings and side are read again by
 * positionOf and the pointer handlers. paint, hitTest and containsHandle use these cached values,
 * and a rendering controller takes over painting and hit testing.
 */
package app.construction;

import de.telnetec.algorithms.Join;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
   auxiliary class needed to display some reasonable label for segments
   intersecting the port.
*/

public class LineLabel extends AbstractArrow implements ConstructionContext, ScribbleListener {
    /**
     * The two inner-edge crossings of the label's line; for a valid, unclipped segment, entryPoint
     * ends up with the smaller projection onto the line, and both are trimmed to the segment's
     * ends.
     */
    private DoublePoint entryPoint;
    private DoublePoint exitPoint;
    private DoublePoint leftBound  = new DoublePoint();
    private DoublePoint rightBound = new DoublePoint(); 
    private DoublePoint midPoint   = new DoublePoint();
    private double labelPadding;
    private boolean clipped = false;

    private boolean hasFirstHit, hasHit;
    private double deltaY, deltaNegX, length;

    private int strokeWidth;
    private Vec scratch;

    private int side;

    /** local buffers */
    public Vec offset = new Vec();
    public Vec auxVec = new Vec();
    public Complex auxComplex = new Complex();
    
    /**
     * Index 1 gives the start and 2 the end; any other index, 0 included, gives the start.
     */
    public DoublePoint getPoint(int index) {
	switch(index) {
	case 1:
	    return startPoint;
	case 2:
	    return endPoint;
	default:
	    return startPoint;
	}
    }
    
    public int getCount() {
	return 3;
    }
    public Widget controller; 
 
    public void addElement(Widget cnt) {
	controller=cnt;
    }

    /** A line drawn with the pen: its strokes are shown by a widget the scribble adds here. */
    public void scribbleChanged(Scribble scribble) {
	scribble.recordChange(this);
    }
    
    /**
     * The element must be a FlatElement, since arrowSpec is taken from its labelPos.
     */
    public LineLabel(PGElement ie, ViewPort tw) {
	super(ie, tw);
	entryPoint=new DoublePoint();
	exitPoint=new DoublePoint();
	anchorPoint=new DoublePoint();
	labelPos=new DoublePoint();
	scratch=new Vec(0,0,0);
	setElement(ie);
	canvas=tw;
        arrowSpec=((FlatElement)element).labelPos;
    }
  
    public void attach() {
	super.attach();
	// The SpringWidget is made only once, while no controller exists and getExtensions() is a Spring.
	if ((controller==null) && (element.getExtensions() instanceof Spring)) {
	    controller=new SpringWidget();  
	    controller.setParent(this);
	}
    }    

    public void buildShape() {
	// valid starts false on each rebuild; while it stays false, the ends are taken from the port's
	// outer edges below, otherwise the overlap setting may stretch them.
	valid=false;
	FlatElement fe=(FlatElement)element;
        Attribute style = getStyle();
	// enabled starts from visibility and selectability, and later steps can only clear it.
	enabled = fe.visible && (fe.selectable || canvas.dirty);
	EuclideanPort fp=(EuclideanPort)canvas;
	if (!animated) {
	    offset.assign(fe.coordinates);
	    arrowSpec.updateDirection(offset);	
	    // Clipping 2 with two or more inputs computes the ends from the element; clipping 1, or
	    // any ArrowSegment, takes them from a Join's two inputs or the arrow's own points, and
	    // when neither applies the style's clipping is set back to 0.
	    if (style.clipping==2 && fe.inputList.size()>1 && !(fe instanceof ArrowSegment)) {
                computeEndpoints();
	    } else if (style.clipping==1 ||
		       (fe instanceof ArrowSegment)) {
		if (fe.construction instanceof Join) {
		    PGElement[] nc=fe.construction.getInputs();
		    updateEndpoints(((FlatElement)nc[0]).coordinates, 
				    ((FlatElement)nc[1]).coordinates);
		} else if (fe instanceof ArrowSegment) {
		    updateEndpoints(((ArrowSegment)fe).pointA,
				    ((ArrowSegment)fe).pointB);
		} else {
		    style.clipping=0;
		}
	    }
	} else {
	    // While animated, the ends come from min and max, and offset keeps its previous value.
	    updateEndpoints(min, max);
	}
    clipped = false;
	if (fe instanceof ArrowSegment) {
	    clipped = fe.isBlocked();
	}
	
	animated=ghost;
	
	if (!valid) {
	    // A mostly horizontal line is cut at the left and right outer edges, any other at the top
	    // and bottom. scratch is the cross product of the edge and line vectors, applyDrag writes
	    // the point, and a false result clears enabled.
	    if (offset.isMoreHorizontal()) {
		scratch.cross(fp.outerLeft, offset);
		fp.coordinateSystem.applyDrag(scratch, startPoint);                
		enabled = enabled && fp.coordinateSystem.applyDrag(scratch, startPoint);
		
		scratch.cross(fp.outerRight, offset);
		fp.coordinateSystem.applyDrag(scratch, endPoint);     
		enabled = enabled && fp.coordinateSystem.applyDrag(scratch, endPoint);
	    } else {
		scratch.cross(fp.outerTop, offset);
		fp.coordinateSystem.applyDrag(scratch, startPoint);
		enabled = enabled && fp.coordinateSystem.applyDrag(scratch, startPoint);
		
		scratch.cross(fp.outerBottom, offset);
		fp.coordinateSystem.applyDrag(scratch, endPoint);     
		enabled = enabled && fp.coordinateSystem.applyDrag(scratch, endPoint);
	    }
	} else {
	    if (style.overlap>0) {
		// overlap 50 gives val 0.25, so placeArrow gets 1.25 for the end and -0.25 for the start.
		// The arrow is marked clipped when the mapped control point lies outside the ends' span in
		// both x and y, with 1e-9 slack; ends at x 0 and 10 with control x 5 give 25, so not
		// clipped.
		if  ((fe instanceof ArrowSegment))  {
		    double val = style.overlap / 200.0;
		    placeArrow(val+1.0, endPoint);
		    placeArrow(-val, startPoint);   
		    fp.coordinateSystem.applyDrag(((ArrowSegment)fe).controlPoint, midPoint);
		    if (! (((startPoint.getX() - midPoint.getX()) * (midPoint.getX() - endPoint.getX()) > -1e-9) 
				 ||
				 ((startPoint.getY() - midPoint.getY()) * (midPoint.getY() - endPoint.getY()) > -1e-9))) {
			clipped = true;
		    }
		} else {
		    // Both ends are scaled about the old midpoint by 1 + overlap/100: overlap 20 turns
		    // (0,0) and (10,0) into (-1,0) and (11,0). tmpPoint keeps the midpoint fixed while the
		    // end moves first.
		    double val = style.overlap / 100.0 + 1.0;
                    GeometryUtil.setMidpoint(tmpPoint, startPoint, endPoint);
		    
		    endPoint.setLocation( (endPoint.getX() - tmpPoint.getX()) * val + tmpPoint.getX(),
			       (endPoint.getY() - tmpPoint.getY()) * val + tmpPoint.getY());
		    
		    startPoint.setLocation((startPoint.getX() - tmpPoint.getX()) * val + tmpPoint.getX(), 
				(startPoint.getY() - tmpPoint.getY()) * val + tmpPoint.getY());
		}
	    } 
	}  
	
	// (deltaY, deltaNegX) is perpendicular to the segment; it is computed after every endpoint
	// change above because the label, bounds and hit tests read it.
	deltaY=(endPoint.getY()-startPoint.getY());
	deltaNegX=-(endPoint.getX()-startPoint.getX());   
	length=Math.sqrt(deltaY*deltaY+deltaNegX*deltaNegX);
	
	hasHit=false;
	if (style.labeled) {
	    placeLabelOnPort(fp, style, fe);
	}
	
	attach();
	
	if (controller!=null) {
	    if (style.render) controller.refresh();
	}  
	strokeWidth=style.lineSize*2-1;
	
	// leftBound lies 2000 units past the start, away from the end, and rightBound 2000 past the
	// end: for (0,0) to (10,0) they are (-2000,0) and (2010,0). A clipped line is drawn as the two
	// pieces outside its ends.
	leftBound.setLocation(startPoint.getX()+deltaNegX/length*2000.0,
		startPoint.getY()-deltaY/length*2000.0);
	rightBound.setLocation(endPoint.getX()-deltaNegX/length*2000.0,
		endPoint.getY()+deltaY/length*2000.0);
	
    }

    private void placeLabelOnPort(EuclideanPort fp, Attribute style, FlatElement fe) {
	hasFirstHit = false;
	// inset sits eps inside fp.inset and the far edges a little beyond width or height minus
	// fp.inset, so crossings exactly on the border still count.
	double eps=0.0000001;
	double inset=fp.inset-eps;
	double rightEdge=canvas.getWidth()-inset + 2 * eps;
	double bottomEdge=canvas.getHeight()-inset + 2 * eps; 
	// labelPos serves as scratch here. The first crossing inside the box becomes entryPoint; each
	// later one overwrites exitPoint and sets hasHit, so hasHit needs two crossings and with more
	// than two the last one wins.
	scratch.cross(fp.innerLeft, arrowSpec.vector);
	fp.coordinateSystem.applyDrag(scratch, labelPos);
	if (fp.coordinateSystem.applyDrag(scratch, labelPos) && 
	    (labelPos.getX() > inset) &&
	    (labelPos.getX() < rightEdge) &&
	    (labelPos.getY() > inset) &&
	    (labelPos.getY() < bottomEdge)) {
	    
	    if (!hasFirstHit) {
		entryPoint.setLocation(labelPos);
		hasFirstHit=true;
	    } else {
		exitPoint.setLocation(labelPos);
		hasHit=true;
	    }
	}
	
	scratch.cross(fp.innerRight, arrowSpec.vector);
	fp.coordinateSystem.applyDrag(scratch, labelPos);
	if (fp.coordinateSystem.applyDrag(scratch, labelPos) && 
	    (labelPos.getX() > inset ) &&
	    (labelPos.getX() < rightEdge) && 
	    (labelPos.getY() > inset ) &&
	    (labelPos.getY() < bottomEdge)) {
	    if (!hasFirstHit) {
		entryPoint.setLocation(labelPos);
		hasFirstHit=true;
	    } else {
		exitPoint.setLocation(labelPos);
		hasHit=true;
	    }
	}
	
	
	scratch.cross(fp.innerTop,arrowSpec.vector);
	fp.coordinateSystem.applyDrag(scratch, labelPos);	
	if (fp.coordinateSystem.applyDrag(scratch, labelPos) &&
	    (labelPos.getX() > inset) &&
	    (labelPos.getX() < rightEdge) && 
	    (labelPos.getY() > inset) &&
	    (labelPos.getY() < bottomEdge)) {
	    
	    if (!hasFirstHit) {
		entryPoint.setLocation(labelPos);
		hasFirstHit=true;
	    } else {
		exitPoint.setLocation(labelPos);
		hasHit=true;
	    }
	}	    
	scratch.cross(fp.innerBottom, arrowSpec.vector);
	fp.coordinateSystem.applyDrag(scratch, labelPos);
	if (fp.coordinateSystem.applyDrag(scratch, labelPos) &&
	    (labelPos.getX() > inset) &&
	    (labelPos.getX() < rightEdge) && 
	    (labelPos.getY() > inset) && 
	    (labelPos.getY() < bottomEdge)) {
	    
	    if (!hasFirstHit) {
		entryPoint.setLocation(labelPos);
		hasFirstHit=true;
	    } else {
		exitPoint.setLocation(labelPos);
		hasHit=true;
	    }
	}
	
	// The crossings are ordered by projection and trimmed to the segment; if both fall before the
	// start or both after the end, no label is placed. That test uses the projections from before
	// trimming.
	if (valid && !clipped) {
	    double lA=projectOntoLine(entryPoint);
	    double lB=projectOntoLine(exitPoint);
	    double lS=projectOntoLine(startPoint);
	    double lE=projectOntoLine(endPoint);
	    if (lA>lB) {
		DoublePoint tmp=entryPoint;
		entryPoint=exitPoint;
		exitPoint=tmp;
		double nB=lA;
		lA=lB;
		lB=nB;
	    }
	    if (lA<lS) entryPoint.setLocation(startPoint);
	    if (lB>lE) exitPoint.setLocation(endPoint);
	    if (((lA<lS) && (lB<lS)) || 
		((lA>lE) && (lB>lE))) {                
		hasHit=false;
	    }
	}
	if (hasHit) {
	    double arrowX=0,arrowY=0;
	    double position = arrowSpec.getSize(valid);
	    double labelPosition=position;
	    // Near an end, an invalid line's label goes to -1 or 2, past the crossing, and the clamp
	    // below pulls it back inside the port; 0.0005 becomes -1, 0.5 stays.
	    if (!valid) { //invalid
		labelPosition=
		    (position<0.001)?-1:
		    (position>0.999)?2:
		    position;
	    } 
	    double angle=0;
	    double slope=deltaY/deltaNegX;
	    // The sign of (entryPoint - exitPoint) against the arrow vector turned a quarter turn
	    // picks the direction. With side 1, position 0.25 is a quarter of the way from exitPoint
	    // to entryPoint, and with side -1 it is measured from entryPoint, so position follows the
	    // arrow vector whichever edge was hit first.
	    if (((entryPoint.getX()-exitPoint.getX())*(-arrowSpec.vector.yr) 
		 + 
		 (entryPoint.getY()-exitPoint.getY())*(arrowSpec.vector.xr)) > 0) {
		this.anchorPoint.setLocation(this.entryPoint.getX()*(position) + (exitPoint.getX())*(1-position),
			   this.entryPoint.getY()*(position) + (exitPoint.getY())*(1-position));
		
		labelPos.setLocation(this.entryPoint.getX()*(labelPosition)+ (exitPoint.getX())*(1-labelPosition),
			      this.entryPoint.getY()*(labelPosition)+ (exitPoint.getY())*(1-labelPosition));
		side=1;
	    } else {
		this.anchorPoint.setLocation( exitPoint.getX()*(position) + (this.entryPoint.getX())*(1-position),
				exitPoint.getY()*(position) + (this.entryPoint.getY())*(1-position));
		labelPos.setLocation( exitPoint.getX()*(labelPosition)+ (this.entryPoint.getX())*(1-labelPosition),
			      exitPoint.getY()*(labelPosition)+ (this.entryPoint.getY())*(1-labelPosition));
		side=-1;
	    }
	    labelPadding=arrowSpec.thickness+style.lineSize;          
	    double labelWidth,textHeight;
	    textHeight=Fonts.ascent+Fonts.descent+2*labelPadding;
	    labelWidth=Fonts.metrics.stringWidth(fe.name)+2*labelPadding;
	    
	    // The slope's sign gives case 0 or 1, and 2 is added when filled matches whether the
	    // vector points to positive x, or straight to positive y; a horizontal line has product 0
	    // and so starts at 1.
	    labelOffset = (deltaY*deltaNegX < 0)? 0 : 1;
	    if (arrowSpec.filled ==
		((arrowSpec.vector.xr > 0) || (arrowSpec.vector.xr == 0 && arrowSpec.vector.yr > 0)))  labelOffset +=2;
	    
	    // a is a half-box term divided by the squared length, so the shift a*(deltaNegX, -deltaY),
	    // which runs along the line, has the same size for any segment length; padding and font
	    // ascent or descent then offset the baseline.
	    switch(labelOffset) {
	    case 0: {	
		double a=(-deltaNegX*labelWidth/2-deltaY*textHeight/2);
		a/=(deltaY*deltaY+deltaNegX*deltaNegX);
		arrowX = a*deltaNegX + labelPadding;
		arrowY = -a* deltaY - Fonts.descent-labelPadding;
	    } break;
	    case 1:  {
		double a=(deltaNegX*labelWidth/2-deltaY*textHeight/2);
		a/=(deltaY*deltaY+deltaNegX*deltaNegX);
		arrowX = -a*deltaNegX + labelPadding;
		arrowY = a*deltaY + Fonts.ascent +labelPadding;
	    } break;
	    case 2:  {
		double a=(deltaNegX*labelWidth/2+deltaY*textHeight/2);
		a/=(deltaY*deltaY+deltaNegX*deltaNegX);
		arrowX = a*deltaNegX-labelWidth + labelPadding;
		arrowY = -a* deltaY  + Fonts.ascent +labelPadding;
	    } break;		    
	    case 3: {
		double a=(deltaNegX*labelWidth/2-deltaY*textHeight/2);
		a/=(deltaY*deltaY+deltaNegX*deltaNegX);
		arrowX = a*deltaNegX-labelWidth + labelPadding;
		arrowY = -a* deltaY  - Fonts.descent -labelPadding;
	    } break;
	    }
            labelPos.translate(arrowX, arrowY);

	    // keep the label inside the port, sliding it along the line
	    double extentX=labelWidth-2*labelPadding;
	    double extentY=textHeight-2*labelPadding;
	    double dx;
	    // Each clamp moves y by -slope*dx so the label follows the line: with slope -0.5 and the
	    // label 4 units left of inset, x becomes inset and y grows by 2. The vertical clamps use
	    // 1/slope the same way.
	    if ((dx = inset-labelPos.getX())>0) {
		labelPos.setLocation(inset, -slope*dx + labelPos.getY());
	    }
	    if ((dx = labelPos.getX()+extentX-rightEdge)>0) {
		labelPos.setLocation(rightEdge-extentX, slope*dx + labelPos.getY());
	    }
	    if ((dx = labelPos.getY() + Fonts.descent - bottomEdge)>0) {
		labelPos.setLocation(1/slope * dx + labelPos.getX(), bottomEdge - Fonts.descent);
	    }
	    if ((dx = inset - labelPos.getY() + Fonts.ascent )>0) {
		labelPos.setLocation(-1/slope * dx + labelPos.getX(), inset + Fonts.ascent);
	    }
	}
    }

    public void paintOverlay(Graphics g) {
	if (hasHit) 
	    super.paintOverlay(g);
    }
    
    public Color colorFor(Color c, Attribute style) {
	if (style!=null) {
          // The colour is returned unchanged when the arrow type is null, the level is 10, or its
          // mode is 0. Otherwise it is mixed with the background.
          if (element.getArrowType() == null) {
            return c;
          }
          if (style.visibility == 10) {
            return c;
          } 
          if (element.getArrowType().getMode()==0) {
            return c;
          }
          return ColorUtil.blendWithAlpha(c, canvas.viewSet.getBackground());
	}
	return c;
    }

    /**
     * A rendering controller replaces the normal drawing, and only the arrow of an ArrowSegment is
     * added to it. Otherwise the fill band goes down first, and the line is drawn only when it is
     * selected or beyond the limit, with the selection colour under the segment colour and the
     * highlight on top.
     */
    public void paint(Graphics2D g) {
        Attribute style = getStyle();
	Painter.setBackground(canvas.viewSet.getBackground());
	if (controller!=null) {
          if (style.render) {
            controller.paint(g);
            if (element instanceof ArrowSegment) {
              drawArrow(g, colorFor(getStrokeColor(), style));
            }
            return;
          }
	}
	
	if (style.getFillVisibility()>0){
	    fillBand(g,startPoint,endPoint);
	}
	
	if (isSelected() || isBeyondLimit()) {
          Color segColor = colorFor(getStrokeColor(), style);
          Color selColor = getSelectionColor();
          Color capColor = getHighlightColor();

	    if (isSelectionShown()) {
              g.setColor(selColor);
              drawSegmentSimple(g, strokeWidth, style.isDashed());
	    }
	    
	    g.setColor(segColor);
	    drawSegment(g, strokeWidth,style.isDashed(), false);
	    
	    if (style.hasOverlay()) {
		    g.setColor(capColor);
		    drawSegment(g, strokeWidth, style.isDashed(), true);
	    }
	    
              if (element instanceof ArrowSegment) {
                drawArrow(g, segColor);
              }
	}
    }
    
    private void drawSegment(Graphics g, int width, boolean flag, boolean move) {
        if (clipped) {
            Painter.drawSegment(g, startPoint, leftBound,  width, flag, move);
            Painter.drawSegment(g, rightBound, endPoint, width, flag, move);
        } else {
            Painter.drawSegment(g, startPoint, endPoint,  width, flag, move);
        }
    }
    
    private void drawSegmentSimple(Graphics g, int width, boolean ends) {
        if (clipped) {
            Painter.drawPlainLine(g, startPoint, leftBound,  width, ends);
            Painter.drawPlainLine(g, rightBound, endPoint, width, ends);
        }  else {
            Painter.drawPlainLine(g, startPoint, endPoint,  width, ends);
        }
    }

    public int pointCount=0;
    public int[] xp=new int[5];
    public int[] yp=new int[5];
    public double offsetT;
    public double dragStart;
    
    private void addPoint(int x, int y) {
        xp[pointCount]=x;
        yp[pointCount]=y;
        pointCount++;
    }
    
    private void clearPoints() {
	pointCount=0;
    }
    
    /**
     * Fills a large quadrilateral on one side of the line: points 100 segment lengths past each
     * end, and the same points moved by 1000 times the truncated perpendicular. For (0,0) to
     * (10,0) the corners are (-990,0), (-990,10000), (1010,10000) and (1010,0); the fifth point
     * repeats the first and pointCount-1 leaves it out.
     */
    private void fillBand(Graphics g,DoublePoint from, DoublePoint to) {	
	g.setColor(getFillColor());
	int x1=0,y1=0;
	clearPoints();
	int x = (int)(100 * from.getX() + -99 * to.getX());
	int y = (int)(100 * from.getY()  + -99 * to.getY());
	addPoint(x,y);
	addPoint(x += (int)(from.getY() - to.getY())*1000,y+=(int)(-from.getX()+to.getX())*1000);
	x = (int)(-100 * from.getX() + 101 * to.getX());
	y = (int)(-100 * from.getY() + 101 * to.getY());
	addPoint(x+(int)(from.getY()-to.getY())*1000,y+(int)(-from.getX()+to.getX())*1000);
	addPoint(x,y);
	x = (int)(100 * from.getX() + -99 * to.getX());
	y = (int)(100 * from.getY()  + -99 * to.getY());
	addPoint(x,y);
	
	g.fillPolygon(xp,yp,pointCount-1);
    }
	
    //hitting the band
    private boolean isNear(int px,int py) {
	// True only inside the segment's bounding box widened by 6 on each side, and only while
	// enabled, so hitTest's distance check matches the segment rather than the whole line.
	double lx=(startPoint.getX()<endPoint.getX())?startPoint.getX():endPoint.getX();
	double rx=(startPoint.getX()<endPoint.getX())?endPoint.getX():startPoint.getX();			
	double ly=(startPoint.getY()<endPoint.getY())?startPoint.getY():endPoint.getY();
	double ry=(startPoint.getY()<endPoint.getY())?endPoint.getY():startPoint.getY();
	return ((px>lx-6 && px<rx+6 &&  py>ly-6 && py<ry+6) &&
		enabled);
    }	

    public boolean hitTest(int px, int py) {
	//check the spring
	if ((controller!=null) && (getStyle().render)) {
	    return controller.handleClick(px,py);
        }

	// distance of (px,py) from the line, scaled by its length
	double prod=(px-startPoint.getX())*deltaY+(py-startPoint.getY())*deltaNegX;
	if (prod<0) prod=-prod;
	
	// The point must be within 6 units of the line: ends (0,0) and (10,0) give length 10, and
	// (5,4) gives prod 40, under 60. It must also be near the segment, and the style's visibility
	// must be above the view's step.
	return (prod<(length*6) && 
		isNear(px, py) &&
                getStyle().visibility > ((ViewPort)canvas).step);
    }
    
    public boolean containsHandle(int px, int py) {
	// Taking labelPos as the left end of the text baseline, the box runs from 5 left of it to 5
	// past the name's width, and from ascent+5 above to descent+5 below; an unlabeled style is
	// never hit.
	int xx=(int)labelPos.getX();
	int yy=(int)labelPos.getY();
	int w=Fonts.metrics.stringWidth(element.name);
	return (getStyle().labeled) && (xx-px<5) && ((px-xx<w+5)&&
					 (py-yy<Fonts.descent+5) &&
					 (yy-py<Fonts.ascent+5));
    }

    public double positionOf(double px, double py) {
        // Inverse of the interpolation in placeLabelOnPort: a point projecting onto exitPoint
        // gives 0 and one onto entryPoint gives 1, flipped when side is -1, using the points from
        // the last buildShape.
        double lA=projectOntoLine(this.entryPoint);
        double lB=projectOntoLine(this.exitPoint);
        double projection=projectOntoLine(px,py);
        double position = (lB - projection) / (lB - lA);
        if (side==-1) position = 1 - position;
        return position;
    }

    public void onPointerDown(int px, int py) {
	EuclideanPort fp= (EuclideanPort) canvas;
	double eps=0.0000001;
	double inset=fp.inset - eps;
	double rightEdge = canvas.getWidth()-inset + 2 * eps;
	double bottomEdge = canvas.getHeight()-inset + 2 * eps; 
	int descent = Fonts.descent;
        int width = Fonts.metrics.stringWidth(element.name);
	
        // offsetT is added before the clamp to 0..1. filled becomes true when the pointer's side
        // of the line has the opposite sign to dragStart; while dragStart is still 0 it stays
        // false.
        double position = positionOf(px,py) + offsetT;
	
	if (position>1) position = 1;  else 
	    if (position<0) position = 0;    
	arrowSpec.setSize(position, valid);
	
	//change orientation 
        arrowSpec.filled = (((px - startPoint.getX()) * deltaY
	       + (py - startPoint.getY()) * deltaNegX) * dragStart < 0);
	
	// The shape is rebuilt first so labelPos is current; if the label is within 10 units of a port
	// edge, an invalid line snaps to 0 or 1, so 0.3 becomes 0, which the next placement turns into
	// -1.
	buildShape();
	if ((inset - labelPos.getX()>-10)
	    || (labelPos.getX()+width-rightEdge>-10)
	    || (labelPos.getY()+descent-bottomEdge>-10) 
	    || (inset-labelPos.getY() + Fonts.ascent>-10)) {
	    if (!valid) {
		position = (position<0.5)?0:1;
		arrowSpec.setSize(position, valid);
	    }
	}
    }

    public void onPointerUp(int px, int py) {
	offsetT = 0; 
        
	// remember on which side of the line the drag started
	dragStart=
	    (px - startPoint.getX()) * deltaY
	    + (py - startPoint.getY()) * deltaNegX;
	// Negated while filled, so the next onPointerDown keeps filled unchanged on the same side and
	// flips it once the pointer crosses the line.
	if (arrowSpec.filled) dragStart*=-1;
    }
}
