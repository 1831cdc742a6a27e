/*
 * Undo step for elements added to a document. isUndoable removes each element of the set from the
 * document, refreshes the views and clears the pointer's target. inverse yields a DeleteCommand
 * over a copy of the set plus the optional vector.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class AddElementAction extends UndoableOperation {

	private ElementSet element;

	private Vector elements;

	private Document document;

	public AddElementAction(Document doc,ElementSet el) {
		document=doc;
		element=el;
	}
	
	public AddElementAction(Document doc,ElementSet el,Vector v) {
		this(doc,el);
		elements=v;
	}

	public boolean isUndoable() {
		// An empty set gives count -1, so nothing is removed and false is returned; otherwise the
		// elements are removed from last to first.
		int count=element.size()-1;
		if (count==-1) {
			return false;
		}
		for (int i=count;i>-1;i--) {
			PGElement e=element.getAt(i);
			document.removeElement(e);
		}
		document.ports.updateViews();
		document.pointer.setTarget((PGElement)null);
		Document.notifier.fire(document);
		return true;
	}

	public UndoableOperation inverse() {
		return new DeleteCommand(document,element.copy(),elements);
	}

	public String toString() {
		return "Added: "+element;
	}

}
