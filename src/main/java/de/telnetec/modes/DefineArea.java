/*
 * Interaction mode that measures an area once the selection holds exactly one slot-5 or one slot-4
 * element. It builds a center point (Center for slot 5, PolygonCenter otherwise) and an Area from
 * the same selection. It then pins a text label to the center and commits history. The Area comes
 * from setArgument, and its runtime class is kept so that a new instance of the same class
 * replaces it after each use. Apart from the selection, no pick state carries between releases.
 */
package de.telnetec.modes;

import app.construction.ViewPort;
import app.construction.Point2;
import app.construction.ElementSet;
import app.construction.DragTool2;
import app.construction.Document;
import app.construction.PointBuilder;
import app.construction.AbstractMode;

import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class DefineArea extends AbstractMode {
	/**
	 * The viewport of the most recent release.
	 */
	private ViewPort drawContext = null;

	public Area area;
	public PointBuilder selection;
	/**
	 * Runtime class of the argument given to setArgument; used to create a replacement Area and in
	 * the signature.
	 */
	public Class areaClass;

	public void clearHandler() {
		super.clearHandler();

		selection = scene.pointBuilder;
		scene.construction.flushSelection(); 
		Document.notifier.fire(scene);
	}

	/**
	 * Resolved by name on first use and cached in a static field afterwards.
	 */
	public Class getArgumentClass() {
		return cachedAreaClass == null ?
			(cachedAreaClass = classForName("de.telnetec.algorithms.Area")) : 
			cachedAreaClass;
	}

	/** Names the area class too, as MultiAdd does, so that the signature parses back. */
	public String getSignature() {
		return getClass().getName() + "(" + areaClass.getName() + ")";
	}

	/**
	 * Any argument that is not an Area fails the cast with a ClassCastException.
	 */
	public void setArgument(Object argument) {
		area = (Area)argument;
		areaClass= argument.getClass();
	}

	/**
	 * The area is parented only if setArgument already ran, so calling setArgument first lets the
	 * initial area get its parent here.
	 */
	public void setScene(Document dS) {
		super.setScene(dS);
		if (area != null) {
			area.setParent(scene.construction.getContext());
		}
	}

	public void mouseReleased(MouseEvent e, Vec mp, ViewPort dc) {
		drawContext = dc;
		dc.dragObject(selection, e.getX(), e.getY());
		scene.construction.toggleSelection(selection);
		createCenterLabel();
	}

	public void createCenterLabel() {
		ElementSet elements= scene.construction.selection.getElements();
		// Slot 5 is checked first, so when both counts are 1 a Center is built.
		if(elements.countSlot5()==1||elements.countSlot4()==1) {
			scene.construction.flushSelection();

			Definable point;
			if(elements.countSlot5()==1)
				point = new Center();
			else
				point = new PolygonCenter();
			point.defineFrom(elements);
			PGElement centerPts[] = point.getOutputs();
			point.recalculate();
			point.onDetach();
			point.reset();

			Point2 pt = (Point2) scene.findElement(centerPts[0]);
				if (centerPts[0].getAppearance() != null) {
					centerPts[0].getAppearance().setPlane(0);
				}

			// The label is drawn three planes above the center point.
			int centerLayer = pt.getAppearance().plane + 3;
			// Area
			area.defineFrom(elements);
			PGElement areas[] = area.getOutput();
			area.recompute();
			area.onDetach();
			area.onAttach();

			PGElement elem = scene.findElement(areas[0]);

			// Attach text ...
			Text text = new Text();
			areas = text.getOutput();
			text.getAppearance().setDrawContext(scene);

			// The label embeds the name of the first selected element and the name of the new area
			// element in the Text markup.
			text.setText("|@$"
					+ elements.getElement(0).name
					+ "|= @#"
					+ elem.name);

			DragTool2.attachElement(text.getAppearance(), pt, centerLayer);
			text.recompute();
			scene.findElement(areas[0]);
		
			// newInstance needs an accessible no-argument constructor. If it fails, the stack
			// trace is printed and the field keeps the Area just used.
			try {
				area = (Area) areaClass.newInstance();
				area.setParent(scene.construction.getContext());

			} catch (Exception e) {
				e.printStackTrace();
			}

			scene.history.commit();
		}
		Document.notifier.fire(scene);
	}

	/**
	 * Fixed description naming this mode's class with an area argument.
	 */
	public String getDescription() {
		return this.getClass().getName() + "(algorithms.Area)";
	}

	public void applyLabel(Document drawScene) {
	}

	public static Class cachedAreaClass; 
	/**
	 * Turns a missing class into a NoClassDefFoundError, so callers need no checked-exception
	 * handling.
	 */
	public static Class classForName(String str) {
		try {
			return Class.forName(str);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
