package app.construction;

import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.MultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * this is responsible for creating elements on the canvas
 */
public abstract class StrokeAnalyzer implements Analyzer {

	private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");

	public StrokeSequence analyzer;

	/**
	 * A single vector shared by all analyzers; getAnalyzers returns this same object.
	 */
	public static Vector registry = new Vector(1);

	public void addChild(InspectorListener l) {
		listenerList.removeListener(l);
	}

	public void removeChild(InspectorListener l) {
		listenerList.addListener(l);
	}

	public Vector getAttributes() {
		return registry;
	}

	public void setAttribute(ElementItem b, ElementItem f) {
		throw new UnsupportedOperationException();
	}

	public Object read(Attribute2 a,
			AttributeReader attributenreader) throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, null);
	}

	public void save(Attribute2 a, Value v)
	throws IllegalValueException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, v);
	}

	private static final AttributeInfo[] EMPTY = new AttributeInfo[0];

	public AttributeInfo[] getChildren() {
		return EMPTY;
	}

	private ListenerList listenerList = new ListenerList();

	public void setAnalyzer(StrokeSequence strokes) {
		this.analyzer = strokes;
	}

	/**
	 * class name without package
	 */
	private String name;

	/**
	 * Computed once. "a.b.Foo" gives "Foo"; without a package the whole name is kept.
	 */
	public String getName2() {
		if (name == null) {
			name = this.getClass().getName();
			name = name.substring(name.lastIndexOf('.') + 1);
		}
		return name;
	}
	/**
	 * decide: create a point or use the existing one
	 */
	public static Point2 getOrCreateElementAt(ViewPort c, Document d, int mx, int my) {
		PointBuilder hits = d.pointBuilder;
		// The document's shared hit list is emptied first, discarding the previous query's
		// results.
		hits.clearAll();
		// A point made here is made at (mx, my), not where the builder was placed last.
		c.persistence.dragTo((double) mx, (double) my, hits.getWorkVec());
		c.addGraphics(hits, mx, my);
		PGElement hit = hits.getSlot0(d.construction.getCurrentIndex());
		Point2 scan;
		// A hit without a name is passed to createElement; a named one is used as is.
		if (hit.name == null) {
			scan = (Point2) d.findElement(hit);
		} else {
			scan = (Point2) hit;
		}
		// A point without a scribble gets one built from the canvas matrix, which requires
		// persistence to be a Transform3.
		if (scan.getScribble() == null) {
			Matrix3 m = ((Transform3) c.persistence).matrix;
			scan.setScribbleAnimated(Scribble.createScribble(m), d);
		}
		return scan;
	}

	/**
	 * facade method for Join.java
	 * refreshes the document
	 */
	public static PGElement joinElements(Document d, PGElement a, PGElement b) {
		return joinElementsAndRefresh(d, a, b, true);
	}

	/**
	 * joins two elements and refreshes the document on request
	 * returns the last created element
	 */
	public static PGElement joinElementsAndRefresh(Document d, PGElement a, PGElement b, boolean refresh) {
		// Steps run in this order: index, inputs, outputs, prepare, initialize, update. The
		// outputs exist before prepare.
		MultiAddable p = new Join();
		p.setIndex(d.construction.getCurrentIndex());

		PGElement[] input = new PGElement[2];
		input[0] = a;
		input[1] = b;
		p.setInputs(input);

		p.createElements();
		p.prepare();
		p.recompute();
		p.updateOutputs();
		PGElement[] replacements = p.getOutput();

        PGElement join = null;
		for (int i=0; i<replacements.length; i++) {
			// Each output's appearance is cleared before it is added. Only the last added element
			// is returned, or null if there are no outputs.
			replacements[i].appearance=null;

			join = d.findElement(replacements[i]);
		}

		if (refresh) Document.notifier.fire(d);
        return join;
	}

	/**
	 * facade method
	 */
    public static PGElement createMidpoint(Document d, PGElement a, PGElement b) {
        Mid mid = new Mid();
        mid.setIndex(d.construction.getCurrentIndex());
		
		ElementSet input = new ElementSet();
		input.add(a);
		input.add(b);

		mid.defineFrom(input);
        PGElement[] out = mid.createElements();
        mid.prepare();
        mid.recompute();
        mid.updateOutputs();

		// Only the first output is added. It then takes the document's current style.
		PGElement midpoint = d.findElement(out[0]);

        midpoint.appearance.setAppearanceObject(d.defaults.pointStyle());
        Document.notifier.fire(d);
		return midpoint;
	}
	
	private static Vec scratch = new Vec();
    
    /**
     * No square root is taken. (0,0) to (3,4) gives 25. A difference of 46341 in one coordinate
     * alone already overflows int.
     */
    public static int squaredDistance(int x1, int y1, int x2, int y2) {
      return (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2);
  }

  public void onActivate(Document context) {
  }

  /**
   * By default a stroke is not recognised.
   */
  public int getScore() {
    return 0;
  }

  public void activate(Document doc, ViewPort view) {
  }

  private static final NamedListener[] NO_TOOLS = new NamedListener[0];

  public NamedListener[] getTools() {
    return NO_TOOLS;
  }

  /**
   * The name a tracker files its data under; by default the analyzer's own name.
   */
  public String getName() {
    return getName2();
  }

  /** Trackers override the visits; an analyzer only reads the strokes. */
  public void visit(StrokeSequence strokes) {
  }

  public void visit(Hit stroke) {
  }

  public void visit(StrokePoint point) {
  }

  
}
