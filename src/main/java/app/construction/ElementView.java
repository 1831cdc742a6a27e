package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PopupMenu;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * These provide the actual implementation of an element in a geometry view.
 */
public abstract class ElementView {

	public PGElement element = null;

	/**
	 * renderer used to draw the trail history
	 */
	private DelegatingRenderer buffer;

	/**
	 * current geometry state, copied into the trail history
	 */
	public GeometryBackend snapshot = new SnapshotBuffer();

	public int index = 0;

	public boolean enabled = true;

	public boolean highlighted = false;

	/**
	 * true if i am  a part of the trail of another ElementView
	 */
	public boolean ghost = false;

	public boolean hidden = false;

	/**
	 * this steps up until the trace length is reached
	 */
	public int fadeStep = 0;

	/**
	 * this keeps track of the fade factor of the trace
	 */
	public double fadeFactor = 1;

	public int limit = 100;

	public boolean animated = false;

	/**
	 * set on a view that another view keeps and draws as one of its parts, such as a sample of a
	 * locus drawn literally; such a view belongs to its owner, not to the display list
	 */
	public boolean weedOut = false;

	/**
	 * explicitly set style, overrides the element's appearance
	 */
	private Attribute style;

	private int frameCount = -1;

	/**
	 * a list of geometry states is used to render the trail
	 */
	private LinkedList history = new LinkedList();

	/**
	 * the canvas is used to find styles
	 */
	public ViewPort canvas;

	public PGElement original;

	private PGElement cached;


	public ElementView(PGElement el, ViewPort canvas) {
		this.element = el;
		this.original = el;
		this.canvas = canvas;
		buffer = new DelegatingRenderer(canvas.getRenderer());
	}

	public void onPrepare() {}

	/**
	 * Casts this view to ScribbleListener, so only views implementing it may be attached to an
	 * element that has a scribble.
	 */
	public void attach() {
		if (element.getScribble() != null)
			element.getScribble().register((ScribbleListener) this);
	}

	/**
	 * Afterwards the original, cached and displayed element are all the same object.
	 */
	public void bindElement(PGElement el) {
		setOriginal(el);	
		setCached(el);
		setElement(el);
	}

	/**
	 * the persistent painting attribute is protected
	 * this serves as a redirector
	 */
	public Attribute getStyle() {
		/**
		 * an explicitly set style overrides the element's appearance
		 */
		return style != null ? style : element.getAppearance();
	}

	public void setStyle(Attribute a) {
		this.style = a;
	}

	public boolean isLiteralRendering() {
		return element.getLiteralRendering();
	}

	/**
	 * Multi select rendering of marked and checked elements
	 */
	public boolean isSelectionShown() {
		// Reads the original element, not the displayed one, and a ghost never shows the
		// selection.
		return (original.isModified() || original.isChecked()) && !ghost;
	}

	public boolean isSelected() {
		return original.isModified() || original.isChecked();
	}

	/**
	 * true if the element is modified or checked
	 */
	public boolean isMarked() {
		return element.isModified() || element.isChecked();
	}


	/**
	 * fades the color of a ghost along its trace
	 */
	private Color fadeColor(Color c) {
		if (ghost) {
			Color fade = canvas.viewSet.getBackground();
			// The fade weight falls linearly from 1 to 0 along the trace. For example, trace
			// length 10 and fadeStep 3 give 0.7. Once fadeStep reaches the trace length, the
			// weight is clamped at 0.
			double col = 1-((double)fadeStep/element.getTraceLength());
			if (col<0) col=0;

			return ColorUtil.mixCachedAlpha(c, fade, col);
		}
		return c;	
	}

	/**
	 * invoked on repaint
	 * can be overridden
	 */
	public void paint(Graphics2D output) {
		// The painter is created on the first paint.
		if (renderer==null) rebuild();
		renderer.draw(output);
	}

	private Painter2 renderer = null;
	
	/**
	 * reuses the parent view if one is set, otherwise asks the canvas for a new view
	 */
	public ElementView copy() {
		ElementView g;
		// The parent view is handed out once and then cleared, so the next copy asks the canvas
		// again.
		if (parentView!=null) {
			g = parentView;
			parentView = null;
			g.animated = false;
		} else
			g = canvas.getGraphicFor(this.element);

		// For a non-animated view, the copy gets its own Attribute filled from this view's style.
		if (!this.isAnimated()) {
			Attribute s = new Attribute();
			s.copyFrom(getStyle());
			g.setStyle(s);
		}
		return g;
	}

	public void update() {	
		if (isAnimated()) {

			if (((PGElement)element).traceEnabled) {
				// frameCount starts at -1, so the first traced update counts as frame 0 and always
				// records a sample.
				frameCount++;
				if (frameCount%element.getTraceStep()==0) {
					if (refreshIndex()) {
						rebuild();
					}
					/**
					 * reduce trail length, if necessary
					 */
					while(history.size()>element.getTraceLength()) ((GeometryBackend)history.removeFirst()).release();

					// Below capacity a copy is appended; at capacity the oldest entry is recycled.
					// With length 3, only the last three samples are kept.
					if (history.size()<element.getTraceLength()) {
						history.add(snapshot.copyState());
					} else {
						/**
						 * reuse the oldest entry for the current state
						 */
						GeometryBackend dump = (GeometryBackend)history.removeFirst();
						dump.copyFrom(snapshot);
						history.add(dump);
					}
				}
			} else {
				while (!history.isEmpty()) ((GeometryBackend)history.removeFirst()).release();
			}
		} else {
			/**
			 * create another ghost for the trace
			 */
			if (!ghost && ((PGElement)element).traceEnabled && canvas.frameCount % element.getTraceStep()==0) {
				ElementView ghost = copy();
				ghost.ghost = true;
				ghost.parentView = this;
				ghost.buildShape();
				// The ghost stays enabled only if this view is enabled and the element is
				// selectable.
				ghost.enabled &= ((PGElement)element).selectable;

				ghost.fadeStep = 0;
				ghost.fadeFactor = 1.0;

				canvas.elements.addView(ghost);
			}
		}
	}

	public boolean isAnimated() {
		return false;
	}

	public void advanceFade() {
		// Each fade step multiplies fadeFactor by the trace width: width 0.9 gives 0.729 after
		// three steps. The ghost removes itself when fadeStep reaches the trace length.
		if (fadeStep<element.getTraceLength() && ghost && canvas.frameCount % element.getTraceStep()==0) {
			fadeStep++;
			fadeFactor*=element.getTraceWidth();
			if (fadeStep >= element.getTraceLength()) canvas.elements.removeView(this);	
		}
	}

	public ColorTable getFontContext() {
		return canvas.primaryCamera;
	}

	public Color getBaseColor() {
		Attribute s = getStyle();
		return element.getPrimaryColor(getFontContext(), s);
	}

	public Color getDefaultColor() {
		return Color.black;
	}

	public Color getHighlightColor() {
		return Color.yellow;
	}


	public Color getStrokeColor() {
		// a colour given as such (Attribute.setAWTColor, as a graph algorithm marks its edges)
		if (getStyle().getColorIndex() < 0) return fadeColor(getStyle().getAWTColor());
		return fadeColor(canvas.viewSet.getColor(getStyle().getColorIndex()));
	}
	
	public Color getBackgroundColor() {
		return canvas.viewSet.getBackground();
	}

	public Color getFillColor() {
		return fadeColor(getBaseColor());
	}

	public Color getDefaultDrawColor() {
		return fadeColor(getDefaultColor());
	}

	public Color getHighlightDrawColor() {
		return fadeColor(getHighlightColor());
	}

	/**
	 * the colour of the filled inside of an element, faded along a trace
	 */
	public Color getAreaColor() {
		return fadeColor(element.getFillColor(getFontContext(), getStyle()));
	}

	/**
	 * the colour of the halo around a selected element, faded along a trace
	 */
	public Color getSelectionColor() {
		return fadeColor(canvas.viewSet.getSelectionColor());
	}

	/**
	 * view reused by the next copy()
	 */
	public ElementView parentView = null;

	public void paintOverlay(Graphics output) {
	}

	public void afterUpdate() {
	}

	public void draw(Graphics2D output) {
		
		paint(output);
	}


	public boolean hitTest(int x, int y) {
		return false;
	}

	public boolean containsHandle(int x, int y) {
		return false;
	}

	public boolean isHit(int x, int y) {
		return hitTest(x, y);
	}

	public boolean hitTestFlag(int x, int y, boolean yes) {
		return hitTest(x, y);
	}

	public boolean isBeyondLimit() {
		return ((getStyle().visibility)>canvas.mode) && ((PGElement)element).valid;
	}

	public boolean isFixed() {
		return ((PGElement)element).valid;
	}

	/**
	 * @return the associated view
	 */
	public ViewPort getCanvas() {
		return canvas;
	}

	public int getZOrder() {
		return 0;
	}

	/**
	 * initialize internal representation of view
	 */
	public abstract void buildShape();

	public void onPointerDown(int mx, int my) {
	}

	public void onPointerUp(int mx, int my) {
	}

	public PopupMenu createPopupMenu(Document context) {
		// The popup title has the form name=description(formatted selection).
		StringBuffer buffer = new StringBuffer(20);
		buffer.append(element.name);
		buffer.append("=");
		buffer.append(element.construction.toString());
		buffer.append("(");
		buffer.append(element.construction.formatAt(context.selection));
		buffer.append(")");

		PopupMenu popup = new PopupMenu(buffer.toString());
		popup.setName(buffer.toString());
		popup.add(new ElementMenuItem(element, context));
		popup.add(new StyleMenuItem(element, context));
		popup.add(new DeleteMenuItem(element, context));

		// Adds the inspect entry only when tracing is off and not sandboxed. It takes the first
		// match of the action lookup.
		if (!AppFlags.tracing && !Settings.isSandboxed()) {
			popup.add(((ActionItem) context.parser.parse("actions.Inspect()")[0]).createMenuItem(canvas));
		}

		return popup;
	}

	/**
	 * set the original element
	 */
	public void setOriginal(PGElement el) {
		this.original = el;
	}

	/**
	 * set the cached element
	 */
	private void setCached(PGElement el) {
		this.cached = el;
	}
	
	public PGElement getElement() {
		return element;
	}
	
	public void setElement(PGElement el) {
		this.element = el;
	}
		
	/**
	 * provide handle points here
	 */
	public DoublePoint getHandleAt(int mx, int my) {
		return null;
	}
	
	/**
	 * set the entry index of the construction
	 */
	public void setIndex(int i) {
		index = i;
	}

	/**
	 * @return true if rebuild is required
	 */
	public boolean refreshIndex() {
		// needsRedraw must see the old index, so it runs before the index is moved to the
		// construction's current one.
		boolean effective = element.needsRedraw(index);
		setIndex(element.construction.getRevision());
		return effective;
	}

	/**
	 * draws the stored trail states, newest with the highest index
	 */
	public void drawTrail(java.awt.Graphics2D c) {
		// Iteration runs from the oldest state, so with three states the oldest is drawn with
		// index 3 and the newest with 1.
		int i = history.size();

		buffer.setScale(element.getTraceLength());	
		for (Iterator it = history.iterator(); it.hasNext(); ) {
			buffer.setOffset(i--);
			GeometryBackend bi = (GeometryBackend) it.next();
			bi.renderTo(buffer, c);

		}
	}

	public boolean handleClick(Document context, int mx, int my)  {
		return false;
	}

	/**
	 * rebuilds the shape and, for animated views, the painter
	 */
	public void rebuild() {
		// a helper that a mode built hidden (Document.construct without keeping it) is not shown
		hidden = element.getAppearance() != null && element.getAppearance().isHidden();
		buildShape();
		if (isAnimated()) {
			renderer = snapshot.buildPainter(canvas.getRenderer(), renderer);
		}
	}

}
