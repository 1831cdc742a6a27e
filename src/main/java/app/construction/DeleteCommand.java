/*
 * Records a deletion of a set of elements from a document as an undoable operation whose inverse
 * is an AddElementAction built from a copy of the set and the same names.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class DeleteCommand extends UndoableOperation {
    private ElementSet elements;
    private Vector names;
    private Document document;    
  
    public DeleteCommand(Document document, ElementSet elements, 
                  Vector names) {
        this.document=document;
        this.elements=elements;
        this.names=names;
    }
        
    public boolean isUndoable() {
        // An empty set is not undoable and skips the view refresh and notification. Otherwise
        // names matches elements by index, and a short list or a null entry leaves that element's
        // name as it is.
        int count=elements.size();
        if (count==0)
            return false;
        for (int i=0;i<count;i++) {
            PGElement element=elements.getAt(i);
            document.findElement(element);
            if ( (names!=null) && (names.size()>i) ) {
                String name=(String)names.elementAt(i);
                if ( (name!=null) && !name.equals(element.name) ) {
                    document.construction.renameElement(element,name);
                }
            }
        }
        document.view.refresh();
        Document.notifier.fire(document);
        return true;
    }


    public UndoableOperation inverse() {
        return new AddElementAction(document,elements.copy(),names);
    }

    public String toString() {
        return "Deleted: "+elements;

    }    
}
