package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class Animator implements Runnable {
	public static final Logger LOG = Logger.getLogger("Animation");
	
	private Document owner;
	private volatile boolean active = false;
	private long lastStepTime;
	private boolean atBoundary = false;
	public boolean loopEnabled = false;
	
	private int mode = 0;

	public Animator(Document owner) {
		this.owner = owner;
	}

	public void run() {
		boolean debug = LOG.isDebugEnabled();
		if (debug) {
			LOG.debug("run");
			LOG.debug("active = " + active);
			LOG.debug("suspended = " + suspended);
		}
	    // Ticks every 50 ms. While suspended it keeps sleeping without advancing, and an interrupt
	    // ends the loop.
	    while (active && !sleepAndCheckInterrupt()) {
	    	if (suspended) {
	    		continue;
	    	}
			if (debug) {
				long time = System.currentTimeMillis();
				LOG.debug("step" + (time-lastStepTime));
				lastStepTime = time;
			}
	      	Document.notifier.addJob(new Step());
	    }
	}

	/**
	 * One step of the animation, done on the document's job thread, where the construction is
	 * computed and drawn (a step on the animation's own thread raced the painting).
	 */
	private class Step extends Job {
		public void run() {
			if (thread != null) {
				advance();
			}
		}

		public void release() {
		}
	}
	
	public void suspend() {
		suspended = true;
	}
	
	public void resume() {
		suspended = false;
	}

	private boolean firstFrame = false;

	private boolean sleepAndCheckInterrupt() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException ex) {
			active = false;
			return true;
		}
		return false;
	}
	private volatile boolean suspended = false;
	private void pauseAndSync() {
		try {
			owner.refresher.pulse();
			Thread.sleep(200);
		} catch (InterruptedException ex) {
		}
	}

	private boolean bounce = false;

	private FlatElement target;
	private PGElement boundElement;
	private ElementData handleElement;

	private FlatElement secondTarget;
	private Vec startPos = new Vec();
	private Vec endPos = new Vec();
	private Vec origin = new Vec();
	private Vec fromVec = new Vec();
	private Vec toVec = new Vec();
	private Vec outVec = new Vec();
	private double radiusA, radiusB, heightA, offsetA, offsetB, heightB;

	public ObservableValue speedParam = new ObservableValue("AnimSpeed", 500);

	private int direction = +1;
	private double progress = 0;
	private double minProgress = 0;
	private double maxProgress = 0;
	private double stepSize = 0;
	private double sinValue, cosValue;
	private MovablePoint rotation;

	private boolean clamped = false;
	private boolean limited = false;
	/**
	 * Interpolates the real x and y parts with homogeneous coordinate 1. Progress 0 gives fromVec
	 * and progress 1 gives toVec.
	 */
	private void updateLinear() {
		// At the default speed of 500, each step moves progress by 0.025, which is 40 steps from
		// fromVec to toVec.
		stepSize = 0.00005 * speedParam.getValue();
		outVec.assign((1 - progress) * fromVec.xr + progress * toVec.xr, 
				(1 - progress) * fromVec.yr + progress * toVec.yr, 1);
	}
	/**
	 * The new position is applied first. A pending boundary pause runs after that frame is set,
	 * and only a valid frame is scheduled and committed.
	 */
	private void advance() {
		if (clamped) {
			updateLinear();
		} else {
			// At the default speed of 500, progress, used as the angle, moves about 0.0873 per
			// step.
			stepSize = 0.00017453292519943296 * speedParam.getValue();
			sinValue = Math.sin(progress);
	    	cosValue = Math.cos(progress);
	    	outVec.assign(sinValue * radiusA + cosValue * offsetA + origin.xr, 
			                        sinValue * radiusB + cosValue * offsetB + origin.yr, 
			                        sinValue * heightA + cosValue * heightB + origin.zr);
		}
		
			
		rotation.setPosition((FlatElement) target, outVec);
		owner.construction.addConstruction(rotation);
		if (atBoundary) {
			pauseAndSync();
			atBoundary = false;
		}
		
		// reverse when the resulting configuration is not valid
		if (bounce && (boundElement == null && !owner.construction.allValid
				|| boundElement != null && !((PGElement)boundElement).selectable)) { 
			// An invalid frame is neither scheduled nor committed. On the first frame, bouncing is
			// switched off as well.
			direction *= -1;
			if (firstFrame) {
				bounce = false;
			}
		} else {
			Document.notifier.fire(owner);
			owner.refresher.invalidate();
			owner.refresher.commit();
		}
		firstFrame = false;
		progress += stepSize * direction;
		// Linear mode keeps progress in [0, 1]. Each hit reverses the direction and requests a
		// pause on the next step.
		if (clamped && progress > 1) {
			progress = 1;
			direction *= -1;
			atBoundary = true;
		}
		if (clamped && progress < 0) {
			progress = 0;
			direction *= -1;
			atBoundary = true;
		}
		
		// Steps back 0.001 inside the range so the same check does not fire again at once.
		if (limited && progress > maxProgress) {
			progress = maxProgress - 0.001;
			direction *= -1;
			atBoundary = true;
		}
		if (limited && progress < minProgress) {
			progress = minProgress + 0.001;
			direction *= -1;
			atBoundary = true;
		}
	}
	/**
	 * element1 sets the mode: an ElementData is a handle (mode 0). Otherwise it is a second
	 * target, giving mode 1 when element0 is a Point2 and mode 2 otherwise. element0's
	 * construction must be a MovablePoint.
	 */
	public void bind(PGElement element0, PGElement element1, PGElement targetElement, int speed) {
		this.target = (FlatElement) element0;
		if (element1 instanceof ElementData) {
			mode = 0;
			handleElement = (ElementData) element1;
		} else {
			secondTarget = (FlatElement)element1;
			if (element0 instanceof Point2) {
				mode = 1;
			} else {
				mode = 2;
			}
		}
		boundElement = targetElement;
		
		rotation = (MovablePoint) target.construction;
		speedParam.setValue(speed);
		takePath();
		owner.animator.state.addObserver(new java.util.Observer() {
			public void update(java.util.Observable o, Object arg) {
				follow(owner.animator.state.getValue());
			}
		});
		follow(owner.animator.state.getValue());
	}

	/**
	 * Hands the path on to the steps: a conic (mode 0) is run round its centre through the
	 * point, from the point's angle; a segment is run from end to end (clamped), from the point's
	 * place on it. The point's place now is where a stop takes it back to.
	 */
	private void takePath() {
		startPos.assign(target.coordinates);
		Vec p = new Vec(target.coordinates).dehomogenize();
		if (mode == 0) {
			handleElement.getCenter(origin).dehomogenize();
			double r = p.distance(origin);
			radiusA = offsetB = heightA = heightB = 0;
			offsetA = radiusB = r;
			progress = Math.atan2(p.yr - origin.yr, p.xr - origin.xr);
		} else if (secondTarget instanceof ArrowSegment) {
			fromVec.assign(((ArrowSegment) secondTarget).pointA).dehomogenize();
			toVec.assign(((ArrowSegment) secondTarget).pointB).dehomogenize();
			double dx = toVec.xr - fromVec.xr, dy = toVec.yr - fromVec.yr;
			progress = ((p.xr - fromVec.xr) * dx + (p.yr - fromVec.yr) * dy) / (dx * dx + dy * dy);
			progress = Math.max(0, Math.min(1, progress));
			clamped = true;
		}
	}

	private volatile Thread thread;

	/**
	 * Follows the document's play (0), pause (1) and stop (2): play starts the stepping thread or
	 * resumes it, pause suspends it where the point is, stop ends it and puts the point back where
	 * it was bound.
	 */
	private synchronized void follow(int state) {
		if (state == 0 && thread == null) {
			active = true;
			suspended = false;
			bounce = firstFrame = true;
			thread = new Thread(this, "Animator");
			thread.setDaemon(true);
			thread.start();
		} else if (state == 0) {
			resume();
		} else if (state == 1) {
			suspend();
		} else if (thread != null) {
			active = false;
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
			// after the steps still queued, which the cleared thread makes do nothing
			Document.notifier.addJob(new Job() {
				public void run() {
					rotation.setPosition((FlatElement) target, startPos);
					owner.construction.addConstruction(rotation);
					takePath();
					Document.notifier.fire(owner);
				}

				public void release() {
				}
			});
		}
	}
}
