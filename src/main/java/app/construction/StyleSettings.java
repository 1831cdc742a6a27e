/*
 * Holds the current default appearance settings as observable values seeded from Settings. It
 * builds Attribute objects from them for new elements and pushes every observed change to the
 * selected elements. The constructor registers this object on most values. update turns the
 * changed value into a mode number and applies it with applyChange to each selected element. It
 * then records the old states as one undoable group, merged into the latest history entry or
 * pushed. Label changes take their own path. This object is also passed to each UndoableGroup as
 * its Callback, whose execute revalidates views and fires the document notifier.
 */
package app.construction;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Settings and sharing for {@link Attribute}-information
 * 
 * This class is the source of the current default style settings.
 * Whenever a setting changes, all selected elements are changed accordingly (by notifications).
 **/

public class StyleSettings implements Observer, Callback {

	/**
	 * The first argument names the value; the second is the stored setting, or the fallback
	 * default when none is stored.
	 */
	public ObservableValue lineColor = new ObservableValue("setLineColor", Settings.getInt("cinderella.defaults.linecolor", 3), true);
	public ObservableValue pointColor = new ObservableValue("setPointColor", Settings.getInt("cinderella.defaults.pointcolor", 2), true);
	public ObservableValue lociColor = new ObservableValue("lociColor", Settings.getInt("cinderella.defaults.locicolor", 1), true);
	public ObservableValue polyColor = new ObservableValue("polyColor", Settings.getInt("cinderella.defaults.polycolor", 18), true);
	/**
	 * Fixed start value, not read from Settings.
	 */
	public ObservableValue visibility = new ObservableValue("visibility", 9, true);
	public ObservableValue clipping = new ObservableValue("cliping", Settings.getInt("cinderella.defaults.clipping", 0), true);
	public ObservableValue overlap = new ObservableValue("overlap", Settings.getInt("cinderella.defaults.overlap", 0), true);
	/**
	 * Not observed, so changing it leaves the selection untouched; the same holds for the physics
	 * settings below.
	 */
	public ObservableValue traceLength = new ObservableValue("tracelength", Settings.getInt("cinderella.defaults.tracelength", 0), true);

	public ObservableFlag labeled = new ObservableFlag("labeled", Settings.getBoolean("cinderella.defaults.fontData.labels", true), true);
	public ObservableFlag pinned = new ObservableFlag("pinned", Settings.getBoolean("cinderella.defaults.pinning", false), true);

	public ObservableValue pointSize = new ObservableValue("setPointSize", Settings.getInt("cinderella.defaults.pointsize", 5), true);
	public ObservableValue lineSize = new ObservableValue("lineSize", Settings.getInt("cinderella.defaults.linesize", 1), true);

	public ObservableValue arrowType = new ObservableValue("arrowType", 3, true);
	public ObservableValue arrowMode = new ObservableValue("arrowMode", 0, true);
	public ObservableValue arrowFraction = new ObservableValue("arrowFraction", 100, true);
	public ObservableValue arrowSize = new ObservableValue("arrowSize", 8, true);

	public ObservableFlag renderActive = new ObservableFlag("renderactive", false, true);
	public ObservableFlag renderLoci = new ObservableFlag("renderloci", false, true);

	/**
	 * Replaced by a new group on each update call.
	 */
	private UndoableGroup pendingChange;

	public RealSetting physicsMass = new RealSetting("physicsMass", 1.0, true);
	public RealSetting physicsMassFriction = new RealSetting("physicsMassFriction", 1.0, true);
	public ObservableFlag physicsMassLimitSpeed = new ObservableFlag("physicsMassLimitSpeed", false, true);
	public RealSetting physicsSpringStrength = new RealSetting("physicsSpringStrength", 1.0, true);
	public RealSetting physicsSpringLength = new RealSetting("physicsSpringLength", 0.0, true);
	public RealSetting physicsSpringAmplitude = new RealSetting("physicsSpringAmplitude", 0.0, true);
	public RealSetting physicsSpringPhase = new RealSetting("physicsSpringPhase", 0.0, true);
	public ObservableValue physicsSpringType = new ObservableValue("physicsSpringType", 1, true);
	
	/**
	 * Supplies the selection, history, views and plane handling that update and applyChange work
	 * on.
	 */
	private Document construction;

	public StyleSettings(Document doc) {
		construction = doc;
		lineColor.addObserver(this);
		pointColor.addObserver(this);
		polyColor.addObserver(this);
		lociColor.addObserver(this);
		visibility.addObserver(this);
		clipping.addObserver(this);
		overlap.addObserver(this);
		labeled.addObserver(this);
		pinned.addObserver(this);
		pointSize.addObserver(this);
		lineSize.addObserver(this);
		arrowType.addObserver(this);
		arrowMode.addObserver(this);
		arrowFraction.addObserver(this);
		arrowSize.addObserver(this);
		renderActive.addObserver(this);
		renderLoci.addObserver(this);
		// plane is declared further down, but field initializers run before this body, so it is
		// already set here.
		plane.addObserver(this);
	}

	public void applyArrows(ArrowStyle as) {
		as.set(arrowMode.value, arrowType.value, arrowFraction.value, arrowSize.value);
	}

	/**
	 * Of the style builders, only this one uses the labeled flag.
	 */
	public Attribute defaultStyle() {
		return new Attribute(lineColor.value, pointSize.value, lineSize.value, clipping.value, overlap.value, visibility.value, labeled.value, pinned.value, plane.value);
	}

	public Attribute lineStyle() {
		// Clipping is forced to 0 and labels to false; lociStyle and polyStyle do the same.
		return new Attribute(lineColor.value, pointSize.value, lineSize.value, 0, overlap.value, visibility.value, false, pinned.value, plane.value);
	}

	public Attribute lociStyle() {
		return new Attribute(lociColor.value, pointSize.value, lineSize.value, 0, overlap.value, visibility.value, false, pinned.value, plane.value);
	}

	/**
	 * The polygon colour becomes the fill colour, filled as opaque as the polygon is visible, and the
	 * outline colour is set to 1.
	 */
	public Attribute polyStyle() {
		Attribute s = new Attribute(polyColor.value, pointSize.value, lineSize.value, 0, overlap.value, visibility.value, false, pinned.value, plane.value);
		// This reads the polygon colour before setColorIndex overwrites it, so the order matters.
		s.setColorFill(s.getColorIndex());
		s.setFillVisibility(s.getVisibility());
		s.setColorIndex(1);
		return s;
	}

	public Attribute pointStyle() {
		// Unlike the line styles, points keep the clipping setting.
		return new Attribute(pointColor.value, pointSize.value, lineSize.value, clipping.value, overlap.value, visibility.value, false, pinned.value, plane.value);
	}

	/**
	 * Create a Style-object matching the incoming PGElement.
	 * By default: use defaultStyle
	 * 
	 * @param e
	 *          {@link PGElement}
	 * @return {@link Attribute}
	 */
	public Attribute styleFor(PGElement e) {
		// The first matching test wins, so VectorArrow, an ElementData, gets lineStyle.
		if (e instanceof Point2)
			return pointStyle();
		if (e instanceof Line)
			return lineStyle();
		if (e instanceof Polygon2)
			return polyStyle();
		if (e instanceof BooleanResult)
			return polyStyle();
		if (e instanceof ElementData)
			return lineStyle();
		return defaultStyle();
	}

	/**
	 * Mode 0 remains for an observable not listed here; the undo group is then still built and
	 * pushed, but applyChange changes nothing.
	 */
	public void update(Observable osbervable, Object obj) {
		int mode = 0;
		if (osbervable == pointSize)
			mode = 1;
		else if (osbervable == lineSize)
			mode = 2;
		else if (osbervable == pointColor)
			mode = 3;
		else if (osbervable == lineColor)
			mode = 4;
		else if (osbervable == polyColor)
			mode = 5;
		else if (osbervable == lociColor)
			mode = 11;
		else if (osbervable == clipping)
			mode = 6;
		else if (osbervable == labeled)
			mode = 7;
		else if (osbervable == visibility)
			mode = 8;
		else if (osbervable == overlap)
			mode = 9;
		else if (osbervable == pinned)
			mode = 10;
		else if (osbervable == arrowSize)
			mode = 14;
		else if (osbervable == arrowType)
			mode = 13;
		else if (osbervable == arrowFraction)
			mode = 15;
		else if (osbervable == arrowMode)
			mode = 12;
		else if (osbervable == renderActive)
			mode = 17;
		else if (osbervable == renderLoci)
			mode = 18;
		else if (osbervable == plane)
			mode = 19;

		ElementSet s = construction.selection.getStore();

		// Turning labels on adds a label to each element and commits the history. Turning them off
		// calls deleteRecursive, which gathers into t and model. One DeleteCommand over everything
		// gathered is then pushed, but only if the selection was non-empty.
		if (mode == 7) {
			DeleteCommand a;
			ElementSet t = new ElementSet();
			Vector model = new Vector();
			for (int i = 0; i < s.size(); i++) {
				PGElement e = s.getAt(i);
				if (labeled.getValue())
					construction.addLabel(e);
				else
					construction.deleteRecursive(e, t, model);
				e.appearance.setLabeled(labeled.getValue());
				e.construction.refresh();
				// This path fires the notifier once per element.
				Document.notifier.fire(construction);
			}
			if (labeled.getValue()) {
				construction.history.commit();
			}
			else {
				if (!s.isEmpty()) {
					a = new DeleteCommand(construction, t, model);
					construction.history.pushUndo(a);
				}
			}
			return;
		}

		pendingChange = new UndoableGroup("ChangeAppearance", this);

		for (int i = 0; i < s.size(); i++) {
			PGElement e = s.getAt(i);

			// A failure here stops the loop after earlier elements were already changed and before
			// the group is pushed.
			if (!e.isModified())
				throw new IllegalStateException("I did not expected anything unselected here");

			Attribute currentStyle = e.appearance;
			// Created before applyChange, so it pairs an Attribute built from the unchanged style
			// with the live one.
			UndoableAction a = new UndoableAction(new Attribute(currentStyle), currentStyle);
			UndoableAction ua = null;
			if (e.getArrowHead() != null)
				ua = new UndoableAction(new ArrowStyle(e.getArrowHead()), e.getArrowHead());

			applyChange(currentStyle, e, mode);

			// Lines are not refreshed here; for mode 18 applyChange revalidates views itself.
			if (!(e instanceof Line)) {
				e.construction.refresh();
			}
			pendingChange.addAction(a);
			if (ua != null) {
				pendingChange.addAction(ua);
			}
		}

		UndoableOperation latest = construction.history.peekUndo();
		// With an empty history, or when tryMerge refuses, the group becomes a new undo entry.
		if (latest == null || !latest.tryMerge(pendingChange)) {
			construction.history.pushUndo(pendingChange);
		}

		Document.notifier.fire(construction);
	}

	/**
	 * Colour modes touch matching kinds only: 3 points, 5 polygons, 11 loci, and 4 everything
	 * else. The arrow modes 12 to 15 act only where an arrowhead exists.
	 */
	private void applyChange(Attribute st, PGElement e, int mode) {
		switch (mode) {
			case 1:
				st.setPointSize(pointSize.value);
				break;
			case 2:
				st.setLineSize(lineSize.value);
				break;
			case 3:
				if (e instanceof Point2)
					st.setColorIndex(pointColor.value);
				break;
			case 4:
				if (!(e instanceof Point2) && !(e instanceof Polygon2) && !(e.construction instanceof Locus))
					st.setColorIndex(lineColor.value);
				break;
			case 5:
				if (e instanceof Polygon2)
					st.setColorIndex(polyColor.value);
				break;
			case 6:
				st.setClipping(clipping.value);
				break;
			case 7:
				st.setLabeled(labeled.value);
				break;
			case 8:
				st.setVisibility(visibility.value);
				break;
			case 9:
				st.setOverlap(overlap.value);
				break;
			case 10:
				st.setPinned(pinned.value);
				break;
			case 11:
				if (e.construction instanceof Locus) {
					st.setColorIndex(lociColor.value);
				}
				break;
			case 12:
				if (e.getArrowHead() != null) {
					e.getArrowHead().setMode(arrowMode.value);
				}
				break;
			case 13:
				if (e.getArrowHead() != null) {
					e.getArrowHead().setType(arrowType.value);
				}
				break;
			case 14:
				if (e.getArrowHead() != null) {
					// arrowSize sets the head width, while arrowFraction sets the head length.
					e.getArrowHead().setHeadWidth(arrowSize.value);
				}
				break;
			case 15:
				if (e.getArrowHead() != null) {
					e.getArrowHead().setHeadLength(arrowFraction.value);
				}
				break;
			case 17:
				st.render = renderActive.value;
				break;
			case 18:
				if (e instanceof Line) {
					st.renderLoci = renderLoci.value;
					// For mode 18, views are revalidated and the notifier fires once per line.
					construction.ports.revalidateViews();
					Document.notifier.fire(construction);
				}
				break;
			case 19:
				construction.setPlane(e, plane.value);
				break;
		}
	}

	/**
	 * Built with the two-argument constructor and start value 32, not taken from Settings.
	 */
	public ObservableValue plane = new ObservableValue("plane", 32);

	/**
	 * Returns true in every case.
	 */
	public boolean execute() {
		construction.ports.revalidateViews();
		Document.notifier.fire(construction);
		return true;
	}
}
