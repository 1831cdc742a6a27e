package app.construction;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * 
 * The ConstructionFigure class is the Euclidean basis, defined by two complex base points.
 *
 */


public class ConstructionFigure extends Euclidean implements Draggable {
    
    /** A point of the figure. */
    public Vec pointA=new Vec();
    
    /** A point of the figure. */
    public Vec pointB=new Vec();
    
    /** A temporary matrix. */
    public Matrix3 secondPoint=new Matrix3();
    public Vec pointC=new Vec();
    
    /** A temporary matrix. */
    public Matrix3 firstPoint=new Matrix3();
    public Vec pointD=new Vec();
    
    /** A temporary matrix. */
    public Matrix3 fourthPoint=new Matrix3();
    public Vec pointE=new Vec();
    
    /** A temporary matrix. */
    public Matrix3 thirdPoint=new Matrix3();
    public Vec pointF=new Vec();

    /** Points stored with the basis element. */
    public Vec pointG=new Vec();
    public Vec pointH=new Vec();
    public Vec pointI=new Vec();

    /** Scratch values of the computations below. */
    public Complex cross=new Complex();
    public Complex tmpB=new Complex();
    public Complex tmpC=new Complex();
    public Complex tmpD=new Complex();
    public Complex result=new Complex();
    public Vec difference=new Vec();
    public Vec dirA=new Vec();
    public Vec dirB=new Vec();
    public Vec projectedA=new Vec();
    public Vec projectedB=new Vec();
    public Matrix3 workMatrix=new Matrix3();
    
    /**  Creates the ConstructionFigure and initializes it. */
    public ConstructionFigure(){
        initConstruction();
    }
    
    public boolean isDegenerate(){
        return true;
    }
    
    public boolean isMovable(){
        return false;
    }
    
    /**
     *  Initializes the base points and the data derived from them.
     */
    public void initConstruction(){
        start.assign(1,0,0,-1,0,0);
        end.assign(1,0,0,+1,0,0);
        pointA.assign(-1,0,1);
        pointB.assign(0,-1,1);
        
        // transform and inverse are created only here. updateForDisplay reuses them, so it
        // requires this method to have run first.
        primaryTransform=new Matrix3();
        inverseTransform=new Matrix3();
        // handle, inverse and transform all derive from start and end. They must be rebuilt in
        // this order whenever start or end changes, because transform is the adjoint of inverse.
        handle.cross(start,end);
        inverseTransform.setOuter(start,end).symmetrize();
        primaryTransform.setAdjoint(inverseTransform);
        
        // offset scales the result of computeValue. With (0,0), computeValue always
        // yields 0 until offset is changed.
        offset=new Complex(0,0);
        scale=new Complex(0,-0.5);
    }
    
    /**
     *  Updates some derived data for display (display model) of the figure.
     */
    public void updateForDisplay(){
        
        // Each base point is mapped through elementName.matrix and normalized. The derived handle,
        // inverse and transform are then rebuilt from the mapped points.
        start.assign(1,0,0,+1,0,0).transform(handler.origin).normalize();
        end.assign(1,0,0,-1,0,0).transform(handler.origin).normalize();
        pointA.assign(-1,0,1).transform(handler.origin).normalize();
        pointB.assign(0,-1,1).transform(handler.origin).normalize();
        
        handle.cross(start,end);
        inverseTransform.setOuter(start,end).symmetrize();
        primaryTransform.setAdjoint(inverseTransform);
        
        // The corners (0,0), (0,1), (1,0) and (1,1) are given as homogeneous (x,y,1) and mapped
        // the same way.
        origin.assign(0,0,1).transform(handler.origin).normalize();
        unitY.assign(0,1,1).transform(handler.origin).normalize();
        unitX.assign(1,0,1).transform(handler.origin).normalize();
        unitXY.assign(1,1,1).transform(handler.origin).normalize();
    }
    
    /**
     * Computes a value for the two given points from their determinants with the base points.
     * @param virtualPointA The first point.
     * @param virtualPointB The second point.
     * @param prestressParameter Receives the value, with its imaginary part set to zero.
     * @return Always true.
     */
    public boolean distance(Vec virtualPointA, Vec virtualPointB, Complex prestressParameter) {
        // The value is 2·[det(A,s,e)·det(B,s,e)]²·det(a,b,s)·det(a,b,e) /
        // ([det(a,s,e)·det(b,s,e)]²·det(A,B,s)·det(A,B,e)). Here A and B are pointA and pointB, s
        // and e are start and end, and a and b are the given points.
        cross.setDeterminant(pointA,start,end);
        tmpB.setDeterminant(pointB,start,end);
        cross.multiply(tmpB);
        
        cross.multiply(cross);
        
        tmpB.setDeterminant(virtualPointA,virtualPointB,start);
        cross.multiply(tmpB);
        tmpB.setDeterminant(virtualPointA,virtualPointB,end);
        cross.multiply(tmpB);
        
        tmpC.setDeterminant(virtualPointA,start,end);
        tmpB.setDeterminant(virtualPointB,start,end);
        tmpC.multiply(tmpB);
        tmpC.multiply(tmpC);
        tmpB.setDeterminant(pointA,pointB,start);
        tmpC.multiply(tmpB);
        tmpB.setDeterminant(pointA,pointB,end);
        tmpC.multiply(tmpB);
        
        cross.divide(tmpC);
        prestressParameter.assign(cross).scale(2);
        // Only the real part is kept.
        prestressParameter.im=0;
        return true;
    }
    
    
    
    /**
     * Computes a matrix for the given point and parameter.
     * @param virtualPointA The point.
     * @param prestressParameter A factor applied to the computed value.
     * @param p Receives the computed matrix.
     */
    public void projectComplex(Vec virtualPointA, Complex prestressParameter, Matrix3 p){
        // cross becomes [det(A,s,e)·det(B,s,e)]², the same factor as in distance.
        cross.setDeterminant(pointA,start,end);
        tmpB.setDeterminant(pointB,start,end);
        cross.multiply(tmpB);
        
        cross.multiply(cross);
        
        tmpB.setDeterminant(virtualPointA,start,end);
        tmpB.multiply(tmpB);
        tmpC.setDeterminant(pointA,pointB,start);
        tmpB.multiply(tmpC);
        tmpC.setDeterminant(pointA,pointB,end);
        tmpB.multiply(tmpC);
        
        // tmpB is now det(v,s,e)²·det(A,B,s)·det(A,B,e)·prestressParameter/2.
        tmpB.multiply(prestressParameter).scale(0.5);
        
        projectedA.cross(virtualPointA,start);
        projectedB.cross(virtualPointA,end);
        
        // The result is the symmetrized sum cross·outer(v×start, v×end) + tmpB·outer(handle,
        // handle). firstPoint and secondPoint are overwritten on every call.
        firstPoint.setOuter(projectedA,projectedB).scale(cross);
        secondPoint.setOuter(handle,handle).scale(tmpB);
        firstPoint.add(secondPoint).symmetrize();
        
        p.set(firstPoint);
    }
    
    /**
     * Computes the projection.
     * @param virtualPointA A point in perspective coordinates.
     * @param virtualPointB A point in perspective coordinates.
     * @param p Receives the computed matrix.
     */
    public void projectPoint(Vec virtualPointA, Vec virtualPointB, Matrix3 p){
        // The three matrices are locked in a fixed order; other code locking them must use the
        // same order to avoid deadlock.
        synchronized (fourthPoint) {
            synchronized (thirdPoint) {
                synchronized(workMatrix) {
                    fourthPoint.set(inverseTransform);
                    thirdPoint.setCrossMatrix(virtualPointA);
                    // workMatrix is Cᵀ·(inverse·C), where C is the cross-product matrix of
                    // virtualPointA.
                    workMatrix.set(thirdPoint).transpose().multiply(fourthPoint.multiply(thirdPoint));
                    p.combine(workMatrix,primaryTransform,virtualPointB);
                }
            }
        }
    }
    
    /**
    * Dragging is not implemented.
    * @param p Ignored.
    * @param delta Ignored.
    */
    public void onDrag(Matrix3 p, Vec delta) {
    }
    
    /**
     * Computes the logarithm of the cross ratio of the two points and the intersections
     * of their joining line with the conic, multiplied by the offset.
     * @param p The first point.
     * @param q The second point.
     * @param parameter Receives the result; zero if the points give no line.
     */
    public boolean computeValue(final Vec p, final Vec q, Complex parameter) {
        difference.cross(p,q);
        // A zero cross product means p and q give no line, so the result is 0.
        if (difference.isZero()){
            parameter.assign(0,0);
            return true;
        }
        
        // dirA and dirB are where the line p×q meets transform. The ratio is
        // det(l,p,dirA)·det(l,q,dirB) / (det(l,p,dirB)·det(l,q,dirA)), with l the line.
        primaryTransform.intersectLine(difference,dirA,dirB);
        cross.setDeterminant(difference,p,dirA);
        tmpB.setDeterminant(difference,p,dirB);
        tmpC.setDeterminant(difference,q,dirA);
        tmpD.setDeterminant(difference,q,dirB);
        
        result.assign(cross).divide(tmpB).divide(tmpC).multiply(tmpD);
        parameter.log(result);
        parameter.multiply(offset);
        return true;
    }
    
    /**
     * Returns the euclidean start point.
     * @return The euclidean start point.
     */
    public Vec getStart(){
        return start;
    }
    
    /** 
     * Returns the euclidean end point.
     * @return The euclidean end point.
     */
    public Vec getEnd(){
        return end;
    }
    
    /**
     * Returns the line through start and end.
     * @return The line through start and end.
     */
    public Vec getHandle(){
        return handle;
    }
    

    /**
     * Writes the statement that sets this geometry.
     */
    public void printGeometry(final PrintWriter out){
        // handler is written in its string form before the call.
        out.println(handler + ".setAsGeometry();");
    }
    
    /**
     * toString representation of the Construction Figure.
     * @return The String representation.
     */
    public String toString(){
        return "euclidean basis";
    }
    
}
