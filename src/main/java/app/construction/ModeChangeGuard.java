package app.construction;

public class ModeChangeGuard extends GeometryState {

	public static final Logger modeLog = Logger.getLogger("toolkit.ObservableMode");
	private Document switchContext;

	public ModeChangeGuard(String cursor, boolean drawsFunction, Document switchContext) {
		super(cursor, drawsFunction);
		this.switchContext = switchContext;
	}

	/**
	 * Non-reentrant: a setMode issued while a switch is still running is refused and logged, not
	 * queued.
	 */
	private boolean lockAvailable = true;
	/** tries to obtain a lock for mode change*/
	public synchronized boolean tryAcquireLock() {
		if (lockAvailable) {
			lockAvailable = false;
			return true;
		} else {
			return false;
		}
	}
	/** releases a lock for mode change */
	public synchronized void releaseLock() {
		lockAvailable = true;
	}
	/** sets and activates an AbstractMode*/
	public void setMode(Object mode) {
		if (!Settings.isSandboxed())
			CindyFiles.checkTrial();

		// onEnter runs on the outgoing mode before the new one is installed. Any exception shows
		// an error and frees the lock so later switches still work.
		try {
			if (tryAcquireLock()) {
				if (currentMode != null) {
					((AbstractMode)currentMode).onEnter();
				}
				if (mode != null) {
					((AbstractMode)mode).clearHandler();
					((AbstractMode)mode).applyLabel(switchContext);
				}
				super.setMode(mode);
				switchContext.defaultModeHolder.setFunction((ControlFunction) mode);
				releaseLock();
			} else {
				modeLog.error("warning: could not obtain mode switch lock, not switching to: "+mode);
				if (modeLog.isDebugEnabled())
					modeLog.debug("stack trace:", new Exception());
			}
		} catch (Exception e) {
			ErrorHandler.showError(e);
			releaseLock();
		}
	}

	/**
	 * A menu item or button that chooses a mode switches through setMode, with the lock and the
	 * hooks of the modes.
	 */
	public void setValue(Object mode) {
		setMode(mode);
	}
}
