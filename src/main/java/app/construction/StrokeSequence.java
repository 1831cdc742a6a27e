/*
 * Collects the strokes drawn in a viewport, each a Hit of points, and tells listeners as strokes
 * begin and points arrive. addPoint appends to the latest stroke, starting one if there is none.
 * toPath turns all strokes into one Scribble, passing the origin set through setOrigin.
 */
package app.construction;

import java.util.Iterator;
import java.util.Vector;

public class StrokeSequence {
  private static final Logger log = Logger.getLogger("de.telnetec.strokes.StrokeSequence");

  private Vector sequences;
  private Vector listeners = new Vector(10);
  
  private ViewPort applet;
  private ElementSet preselection;
  
  private DoublePoint origin;

  public StrokeSequence(ViewPort applet) {
    this.applet = applet;
    sequences = new Vector(5);
  }

  public void startStroke() {
    Hit stroke = new Hit(applet);
    // The preselection set at this moment is stored in the stroke under "Preselected"; strokes
    // started earlier keep what they had.
    if(preselection != null)
      stroke.put("Preselected", preselection);
    
    sequences.addElement(stroke);
    for (int i = 0; i < listeners.size(); i++)
      ((ElementVisitor2)listeners.elementAt(i)).visit(stroke);
  }

  public Hit getStroke(int index) {
    return ((Hit)sequences.elementAt(index));
  }
  
  public int getStrokeCount() {
    return sequences.size();
  }


  public void addPoint(StrokePoint event) {
    if (sequences.size() == 0) {
      startStroke();
    }

    Hit hit = (Hit)sequences.lastElement();

    // A point identical to the last point of the current stroke
    // is not added twice:

    if(hit.size() > 0 && hit.lastPoint().distanceTo(event) == 0) {
      log.debug("duplicate pt, ignoring.");
      return;
    }

    hit.add(event);

    // Listeners hear of each accepted point in the order they were added; dropped duplicates never
    // reach them.
    for (int i = 0; i < listeners.size(); i++)
      ((ElementVisitor2)listeners.elementAt(i)).visit(event);
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < sequences.size(); i++) {
      buf.append(((Hit)getStroke(i)).toString());
      buf.append("\n");
    }

    return buf.toString();
  }

  public Iterator strokeIterator() {
    // a copy: the mouse starts strokes while the job thread paints them
    return new Vector(sequences).iterator();
  }

  public void removeListener(ElementVisitor2 listener) {
    listeners.removeElement(listener);
  }

  public void addListener(ElementVisitor2 listener) {
    listeners.addElement(listener);
  }


  public Hit lastStroke() {
    // Throws on an empty sequence, since index -1 is out of range.
    return getStroke(getStrokeCount()-1);
  }
  
  public void clear() {        
      for (Iterator i = sequences.iterator(); i.hasNext();) {
          // Each stroke is reset before the list is emptied.
          Hit stroke = (Hit)i.next();
          stroke.reset();
      }
      sequences.clear();
    }

	public void setPreselection(ElementSet preselection) {
	    this.preselection = preselection;
	}

	public Scribble toPath() {
		Scribble path = new Scribble();
		
		for(int i = 0; i < sequences.size(); i++) {
			Hit current = (Hit) sequences.elementAt(i);
            path.newStroke2();
            // Every stroke in the path begins with a point at (0, 0), then its own points, filled
            // with the origin last given to setOrigin (null if it was never set).
            path.addPoint(new DoublePoint(0.0, 0.0));
			current.fillScribble(path, origin);
		}
		
		return path;
	}
	
	/** The strokes as the points of one scribble path (toPath), as an element takes them. */
	public Scribble getPoints() {
		return toPath();
	}

    public void setOrigin(DoublePoint origin) {
    	this.origin = origin;
    }
}
