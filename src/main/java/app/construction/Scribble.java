package app.construction;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

public class Scribble
{

	public Vector strokes = new Vector();

	private static java.util.Random random = new java.util.Random();
	public boolean geometric = false;
	public FlatElement origin;

	public FlatElement cursor;

	// contexts that already hold a change recorded for this scribble
	private HashSet scribbled = new HashSet();


	// views that draw this scribble
	private Vector listeners = new Vector();

	/**
	 * The view draws this scribble; it is told of it at once.
	 */
	public void register(ScribbleListener l)
	{
		if (!listeners.contains(l))
			listeners.addElement(l);
		l.scribbleChanged(this);
	}

	/**
	 * A random scribble of about ten pixels across for a port whose world-to-screen matrix is m:
	 * randomScribble with the radius of one pixel in world units.
	 */
	public static Scribble createScribble(Matrix3 m)
	{
		double scale = Math.sqrt(Math.abs(m.determinant()));
		return randomScribble(scale == 0 ? 1.0 : 1.0 / scale);
	}

	/** creates a new, empty stroke */
	public void newStroke2()
	{
		Vector stroke = new Vector();
		strokes.addElement(stroke);
		scribbled.clear();

	}

	/**
	 * At least one stroke must exist; lastElement() throws on an empty vector.
	 */
	public void addPoint(DoublePoint p)
	{
		Vector stroke = (Vector)strokes.lastElement();
		stroke.addElement(p);
		scribbled.clear();
	}

	public void recordChange(ConstructionContext cc)
	{
		if(!scribbled.contains(cc))			// record at most one change per context
		{
			ChildListView clv = new ChildListView();
			// The view is appended at the context's current end.
			clv.setIndex(cc.getCount());
			clv.model = this;
			clv.context = cc;
			cc.addElement(clv);
			scribbled.add(cc);
		}
	}


	public void write(PrintWriter pw, PGElement e)
	{
		pw.println("  " + e + ".setScribble();");
		for (int i = 0; i < strokes.size(); i++)
		{
			pw.println("   " + e + ".newStroke();");
			Vector v = (Vector)strokes.elementAt(i);
			for (int j = 0; j < v.size(); j++)
			{
				DoublePoint p = (DoublePoint)v.elementAt(j);
				// Coordinates are narrowed to float in the output.
				pw.println("    " + e	+ ".addScribblePoint(" + (float)p.getX() + "," + (float)p.getY() + ");");
			}
			if (geometric)
			{
				pw.println("   " + e + ".geometricScribble();");
			}
		}
	}

	/**
	 * One stroke starting at (0,0) plus 5 to 9 points. Each coordinate is nextInt(1000)/100 - 5,
	 * in [-5.0, 4.99], then scaled by radius.
	 */
	public static Scribble randomScribble( double radius)
	{
		Scribble s = new Scribble();


		int l = 5 + random.nextInt(5);
		s.newStroke2();

		s.addPoint(new DoublePoint(0.0, 0.0));
		for (int j = 0; j < l; j++)
		{
			DoublePoint p = ((new DoublePoint(
					(double)random.nextInt(1000)/100.0 - 5.0,
					(double)random.nextInt(1000)/100.0 - 5.0))).
					scale(radius);
			s.addPoint(p);
		}
		return s;
	}

}
