/*
 * Reads a binary scene of masses and springs into a Document. load opens the source, resets the
 * document and calls parse, which reads the whole stream into memory and passes it to readScene.
 * readScene reads environment values, motor values, a point list and a spring list in fixed order,
 * then adds a floor line; each point and spring becomes a geometry element with a behavior
 * inserted into the view. construction must be set, as load does, before readScene or the add
 * helpers run.
 */
package app.construction;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class SodaLoader {

    public Document construction;

    /**
     * Exceptions from opening, resetting or finishing are only logged; parse reports its own
     * failures through its return value instead.
     */
    public void load(Object o, Document c) {
        construction = c;
        try {
            InputStream dis = CindyFiles.openStream2(o);
            c.reset();
            parse(dis);
            c.loadState.finish();
        } catch (Exception ex) {
            log.debug(ex);
        }
    }

    /**
     * Returns true once readScene finishes and false on any exception, such as a truncated stream
     * or a spring index past the point list.
     */
    public final boolean parse(InputStream o) {
    	try {
            byte[] data=readAll(o);
    	    ByteArrayInputStream bais=null;
            try {
                bais=new ByteArrayInputStream(data);
            readScene(bais);
            }
            finally {
                if (bais!=null)
            		bais.close(); 
            }
        	return true;
    	} catch (Exception e) {
    	    return false;
    	}
    }

    public final byte [] readAll(InputStream o) throws Exception {
	    // The buffer starts at 8192 bytes and doubles whenever it fills, so all input is read.
	    byte [] data = new byte[8192];
	    InputStream sz = o;
	    int pos = 0;
	    try {
    	    int len=0;
    	    
    	    while (true) {
    	        if (pos==data.length) {
    	            byte[] grown=new byte[data.length*2];
    	            System.arraycopy(data, 0, grown, 0, pos);
    	            data=grown;
    	        }
    	        // read returns -1 at end of stream, and len<=0 stops the loop. For instance 10000
    	        // bytes fill the first 8192-byte buffer, it grows to 16384, a later read adds the
    	        // remaining 1808, and the next one ends the loop with pos 10000.
    	        len=sz.read(data, pos, data.length-pos);
    	        if (len<=0)
    	            break;
    	        pos+=len;
    	    }
	    } finally {
            if (sz != null)
                sz.close();
        }
	    // The result is trimmed to exactly pos bytes, so an empty stream gives an empty array.
	    byte[] res=new byte[pos];
	    System.arraycopy(data, 0, res, 0, pos);
        return res;
	}

    public final void readScene(InputStream o) throws Exception {
        Vector points = new Vector();

        DataInputStream szs =
                new DataInputStream(new BufferedInputStream(o));
        // The header int is compared with a fixed value; a mismatch is only logged and reading
        // continues.
        int magic = szs.readInt();
        if (magic != 1356468511) {
            log.debug("Hallo");
        }

        double renv = (double) szs.readFloat();
        double rdamp = (double) szs.readFloat();
        double rgrav = (double) szs.readFloat();
        double wall = szs.readInt();

        Environment env=new Environment();
        env.gravity = rgrav;
        // friction is the file value scaled by 0.01, so 50 gives 0.5; wall is read but only
        // logged.
        env.friction = 0.01 * renv;
        env.springstrength = rdamp;
        construction.view.environment = env;
        log.debug("Envir:" + renv + " " + rdamp + " " + rgrav + " " + wall);
        construction.view.insertElement(env, 1);

        // This int and the boolean after it are read only to keep the stream position aligned.
        szs.readInt();

        szs.readBoolean();
        double delta = szs.readFloat();
        double rstart = szs.readFloat();
        double ramp = szs.readFloat();

        Motor m=new Motor();
        m.delta=delta;
        m.initialPhase=rstart;
        m.amplitude=ramp;
        log.debug("Motor:" + delta + " " + rstart + " " +
                    ramp);
        construction.view.motor = m;
        construction.view.insertElement(m, 1);

        int numpoints = szs.readInt();
        for (int i = 0; i < numpoints; i++) {
            // The stored flag is inverted: true means the point is movable and gets a Mass.
            // Coordinates are scaled by 0.01, so 250 becomes 2.5, and the two floats after them
            // are skipped.
            boolean fixed = !szs.readBoolean();
            double x = 0.01 * (double) szs.readFloat();
            double y = 0.01 * (double) szs.readFloat();
            szs.readFloat();
            szs.readFloat();
            Point2 point=addFreePoint(new Vec(x, y, 1.0));
            // Points keep file order in this vector, so springs refer to them by index.
            points.addElement(point);

            if (!fixed) {
                Mass mass=new Mass();
                point.addBehavior(mass);
                mass.point=point;
                mass.environment = env;
                mass.limitSpeed = true;
                construction.view.insertElement(mass, 3);
                construction.view.insertElement(mass, 5);
            }
        }
        // Listeners are notified once all points exist, before any spring is read.
        Document.notifier.fire(construction);

        int numsprings = szs.readInt();
        for (int i = 0; i < numsprings; i++) {
            int fp = szs.readInt();
            int tp = szs.readInt();
            // Rest length is scaled by 0.01 like coordinates, and the phase is multiplied by 2π,
            // so 0.25 becomes about 1.571.
            double sl = 0.01 * (double) szs.readFloat();
            double srl = 2 * Math.PI * (double) szs.readFloat();
            double amp = (double) szs.readFloat();
            Point2 startPoint=(Point2)points.elementAt(fp);
            Point2 endPoint=(Point2)points.elementAt(tp);
            ArrowSegment s = addSegment(startPoint, endPoint);
            Spring spring=new Spring();
            s.addBehavior(spring);
            spring.restLength = sl;
            spring.strength=1;
            spring.amplitude=amp;
            spring.phase=srl;
            spring.environment = env;
            // Only springs with a positive phase are driven by the motor.
            if (srl>0)
                spring.motor = m;
            spring.anchor = s;
            spring.pointA=startPoint;
            spring.pointB=endPoint;
            spring.forceMode=1;
            spring.autoRestLength=false;
            construction.view.insertElement(spring, 2); 
        }

        // The floor is a join through two points at x = -1000 and x = 1000 on y = 0, and its Floor
        // behavior gets the view's masses list.
        Point2 start = addFreePoint(new Vec(-1000, 0, 1.0));
        Point2 end = addFreePoint(new Vec(1000, 0, 1.0));
        start.appearance.setPlane(0);
        end.appearance.setPlane(0);
        PointConstruction l=addJoin(start, end);
        Floor floor = new Floor();
        l.addBehavior(floor);
        floor.host = l;
        floor.masses = construction.view.masses;
        construction.view.insertElement(floor, 4);
                            l.appearance.setLineSize(2);
                            l.appearance.setLineStyle(1);
        Document.notifier.fire(construction);
    }

    /**
     * Builds a FreePoint, moves its single output to v, recomputes it, clears its appearance and
     * passes it to construction.findElement before returning it as a Point2.
     */
    public Point2 addFreePoint(Vec v) {
        Algorithm fp=new FreePoint();
        fp.createElements();
        ((MovablePoint)fp).setPosition(fp.getOutput()[0], v);
        ((MovablePoint)fp).resetPosition();
        ((MovablePoint)fp).refresh();
        fp.recompute();
        fp.onDetach();
        fp.onAttach();
        fp.getOutput()[0].appearance = null;
        construction.findElement(fp.getOutput()[0]);
        return (Point2) fp.getOutput()[0];
    }

    /**
     * Same steps as addFreePoint, except the output is a Segment computed from the two given
     * points.
     */
    public ArrowSegment addSegment(Point2 start,Point2 end) {
        Algorithm line=new Segment();
        line.setInputs(new PGElement [] {start,end});
        line.createElements();
        line.recompute();
        line.onDetach();
        line.onAttach();
        line.getOutput()[0].appearance = null;
        construction.findElement(line.getOutput()[0]); 
        
        return (ArrowSegment) line.getOutput()[0];
    }

    public PointConstruction addJoin(Point2 start,Point2 end) {
        Algorithm line=new Join();
        line.setInputs(new PGElement [] {start,end});
        line.createElements();
        line.recompute();
        line.onDetach();
        line.onAttach();
        line.getOutput()[0].appearance = null;
        construction.findElement(line.getOutput()[0]); 
        
        return (PointConstruction) line.getOutput()[0];
    }

    public static final Logger log = Logger.getLogger("LoadSoda");

}
