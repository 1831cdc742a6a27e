package app.construction;

import de.telnetec.geometry.PGElement;
import java.io.PrintWriter;
import java.util.Vector;

public class AnimationCollection extends AnimationBase {

	private final static Logger log = Logger
			.getLogger("de.telnetec.animations.AnimationCollection");

	private Vector animations = new Vector();
	private Document scene;

	public final ObservableNumber speed = new ObservableNumber(
			"AnimSpeed", 1.0);

	private boolean running=false;
	
	/**
	 * Setting 0 schedules this collection once, after 1 ms, unless it is already running. The
	 * running flag prevents double scheduling.
	 */
	public final ObservableValue state=
		new ObservableValue("AnimationState",2) 
		{	public synchronized void setValue(int value) {
					super.setValue(value);
					if(value==0
					        && !isRunning(AnimationCollection.this))
					    	{ setRunning(AnimationCollection.this,true);
					    		Document.notifier.addTimedJob(AnimationCollection.this,1L);
					    	}
				}
	};

	public AnimationCollection(Document scene) {
		this.scene = scene;
	}

	/**
	 * Attaches each animation to the scene, then empties the list.
	 */
	public void finish() {
		for (int i = 0; i < animations.size(); i++) {
			AnimationPanel right = (AnimationPanel) animations.elementAt(i);

			right.attach(scene);
		}

		animations.removeAllElements();
	}

	public void add(AnimationPanel a) {
		// Duplicates are ignored.
		if (!animations.contains(a))
			animations.add(a);
	}

	/**
	 * A simulation behaviour (a mass, a velocity) joins the document's simulation in the given
	 * layer (ViewController.insertElement).
	 */
	public void add(Behavior b, int layer) {
		scene.view.insertElement(b, layer);
	}

	public void remove(AnimationPanel a) {
		if (animations.contains(a))
			animations.removeElement(a);
	}

	
	/**
	 * Time advances by speed/stepSize once per animation. For example, speed 1, stepSize 0.5 and
	 * two animations add 4 per call.
	 */
	private void advance(double stepSize) {
		for (int i = 0; i < animations.size(); i++) {
			AnimationPanel a = (AnimationPanel) animations.elementAt(i);
			advanceTime(speed.getValue()/stepSize,scene,stepSize);
			a.step(speed.getValue()/stepSize,scene,stepSize);
			
		}
		scene.setState(3);
		// The focus element is cleared after every step.
		Kernel.focusElement=null;
	}
	
	
	
	private void advanceTime(double stepSize, Document scene2,double stepSize2) {
		scene2.time+=stepSize;
		return;
	}

	/**
	 * All steps run inside this one call. Afterwards the animations are attached again (they stay
	 * for the next run while the state is 0), the step values are cleared, and the scene resumes.
	 */
	public void run() {
	
		// The logic circuit on the overlay root runs while the animation plays: each run its parts
		// are updated until their signals settle (a clock toggles in real time).
		if (this.state.value == 0 && scene.overlayRoot != null)
			HardwareElement.settle(scene.overlayRoot.children, 16);
		if(this.state.value==0 && animations.size()>0) {
				for (int i = 0; i < steps; i++) {
					advance(stepSize);
				}
								
				if(scene.sceneListener!=null)
					scene.sceneListener.onAnimationEnd(scene);
				
				scene.animator.attachTo(scene);
				scene.animator.clear();
				Document.notifier.fire(scene);	
		}
		
				
		return;
	}

	/**
	 * Any state other than 0 clears running, so the next set to 0 schedules again.
	 */
	public long getDelay() {
		if(state.value==0)
			return 20;
		else
			{running=false;
			return -1;
		}
	}

	public void exportScript(PrintWriter writer) {
		writer.println("kernel.setAcc(" + acceleration + ");");
		writer.println("kernel.setFrames(" + frames + ");");
		writer.println("kernel.setSpeed(" + speed.getValue() + ");");

		for (int i = 0; i < animations.size(); i++) {
			// only what the file can name (the simulation has no name)
			if (animations.elementAt(i) != null && ((PGElement) animations.elementAt(i)).name != null) {
				writer.println("kernel.addAnimation(" + animations.elementAt(i)
						+ ");");
			}
		}
		for (int i = 0; i < scene.pathAnimations.size(); i++) {
			PGElement[] animated = (PGElement[]) scene.pathAnimations.elementAt(i);
			writer.println("kernel.addAnimation(" + animated[0] + "," + animated[1] + ");");
		}
	}
	
	/** Writes the animation settings into a .cdy file (exportScript). */
	public void write(PrintWriter writer) {
		exportScript(writer);
	}

	public void setSpeed(double v) {
		speed.setValue(v);
	}
	
	
	public void attachTo(Document scene) {		
		for(int i=0;i<animations.size();i++)
		{
			AnimationPanel next=(AnimationPanel)animations.elementAt(i);
			next.bindTo(scene);
		}
		return;
	}
	
	
	public static boolean isRunning(AnimationCollection that) {
		return that.running;
	}
	
	public static boolean setRunning(AnimationCollection that, boolean running) {
		return that.running=running; 
	}

	/**
	 * An animation attached to the scene registers here (see AnimationPanel.attach).
	 */
	public void register(AnimationPanel a) {
		add(a);
	}

	/** The state and the speed as the play buttons and the speed slider name them. */
	public final ObservableValue modeValue = state;
	public final ObservableNumber sizeValue = speed;
}
