/*
 * Collects undoable operations so they are applied, inverted, merged and undone as one unit.
 * Actions keep insertion order; inverse() builds a new group of the inverses in reverse order
 * sharing the callback, and undoInto() moves the inverse of the last undoable action into another
 * group.
 */
package app.construction;

import java.util.Vector;

/**
 * A list of Undoable objects which will be treated as one
 * unity (i.e. when undoing the members, they will be undone
 * as a whole).
 *
 */

public class UndoableGroup extends UndoableOperation
{
	/**
	 * Kept in the order added; addAction lets in only non-null operations whose canMerge() is
	 * true.
	 */
	private Vector actions = new Vector();
	private Callback callback;
	private String name;

	public UndoableOperation lastAction()
	{
		if(actions.isEmpty())
		{
			return null;
		}
		else return  (UndoableOperation)actions.lastElement();
	}

	public UndoableGroup()
	{
		this("List");
	}

	public UndoableGroup(String name)
	{
		this.name = name;
	}

	public UndoableGroup(String name, Callback callback)
	{
		this(name);
		this.callback = callback;
	}

	public void clear()
	{
		actions.removeAllElements();
	}

	/**
	 * Pops from the end: each inverse is taken before removal, operations that are not undoable
	 * are dropped, and the first undoable one's inverse goes to another with a true result.
	 * Returns false once the list is empty.
	 */
	public boolean undoInto(UndoableGroup another)
	{
		// we allow skipping some operations which cannot be
		// undone

		UndoableOperation uo;
		UndoableOperation inv;
		while (!actions.isEmpty())
		{
			uo = (UndoableOperation)(actions.lastElement());
			inv = uo.inverse();
			actions.removeElement(uo);
			if (uo.isUndoable())
			{
				log.debug("success in undoing " + uo);
				another.actions.addElement(inv);
				return true;
			}
		}
		return false;
	}

	public boolean isUndoable()
	{
		UndoableOperation uo;
		for (int i = actions.size()-1; i > -1; --i)
		{
			uo = (UndoableOperation)actions.lastElement();
			actions.removeElement(uo);
			uo.isUndoable();
		}

		if (callback != null)
			callback.execute();
		return true;
	}

	public boolean canMerge()
	{
		// An empty group never merges, whatever the base class allows.
		return super.canMerge() && !actions.isEmpty();
	}

	public boolean addAction(UndoableOperation undoableOperation)
	{
		if (undoableOperation != null && undoableOperation.canMerge())
		{
			actions.addElement(undoableOperation);
			return true;
		}
		else
		{
			return false;
		}
	}

	public UndoableOperation inverse()
	{
		UndoableGroup u = new UndoableGroup(name);
		UndoableOperation c;
		// Use the inverse of the actions in the opposite order
		for (int i = actions.size()-1; i > -1; --i)
		{
			// Inverses that come back null are skipped, so the new group can be shorter than this
			// one.
			c = ((UndoableOperation)(actions.elementAt(i))).inverse();
			if (c != null)
			{
				u.actions.addElement(c);
			}
		}
		u.callback = callback;
		return u;
	}

	public boolean tryMerge(UndoableOperation u)
	{
		if(!(u instanceof UndoableGroup)) return false;
		UndoableGroup another = (UndoableGroup)u;
		Vector v = another.actions;

		int size;
		// Groups merge only with groups of the same length, pairing actions by index.
		if((size=v.size())!=actions.size())
			return false;
		for(int i=0; i<size; i++)
			if(!((UndoableOperation)actions.elementAt(i)).tryMerge(
				(UndoableOperation)v.elementAt(i)))
				return false;
		return true;
	}


	public void apply(ViewPort vp)
	{
		for (int i = 0; i < actions.size(); i++)
		{
			UndoableOperation uo = ((UndoableOperation)(actions.elementAt(i)));
			uo.apply(vp);
			// Actions that can no longer merge after apply are removed; decrementing i keeps the
			// element that shifts into slot i from being skipped, e.g. removing a from [a,b,c] at
			// i=0 makes i -1, so the next pass checks b at 0.
			if (!uo.canMerge())
			{
				actions.removeElement(uo);
				--i;
			}
		}
	}

	public String toString()
	{
		StringBuffer u = new StringBuffer();
		u.append(name);
		u.append("=<");
		for (int i = 0;	i < actions.size(); i++)
		{
			if (i != 0)
			{
				u.append(",");
			}
			u.append(actions.elementAt(i));
		}
		u.append(">");
		return u.toString();
	}
}
