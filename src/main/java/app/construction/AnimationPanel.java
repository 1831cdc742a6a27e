/*
 * Base for a dockable panel that drives an animation. attach registers the panel with the
 * document's animators and observers. A click or setRunning calls prepareStep and then changes the
 * running flag; subclasses do the work in step.
 */
package app.construction;

import de.telnetec.geometry.AbstractDockablePG;

public abstract class AnimationPanel
extends AbstractDockablePG {

	public ObservableNumber animSpeed = new ObservableNumber("AnimSpeed", 5.0);
	public ObservableFlag animRunning = new ObservableFlag("AnimRunning", false);

	public String getTitle() {
		return "Anim";
	}

	public boolean isAnimated() {
		return true;
	}

	public void attach(Document d) {

		super.attach(d);

		d.animators.register(this);

		d.observers.register(this);

	}

	// Performs one animation step.
	public abstract boolean step(double permissibleTime, Document d,
			double minimumRedraw);

	public void prepareStep() {
	}

	public void setRunning(boolean r) {
		// The hook runs before the flag changes, so a subclass still sees the old running state
		// there.
		prepareStep();
		animRunning.setValue(r);
	}

	public boolean onClick(Document document, int x, int y) {
		prepareStep();
		animRunning.setValue(!animRunning.getValue());
		return true;
	}

	public double getSpeed() {
		return animSpeed.getValue();
	}

	public void setSpeed(double speed) {
		animSpeed.setValue(speed);
	}

}
