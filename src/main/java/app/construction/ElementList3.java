/*
 * Keeps GraphEdge objects in a Vector in the order they were added and gives them out by index or
 * by iterator.
 */
package app.construction;

import java.util.Iterator;
import java.util.Vector;

public class ElementList3 {

    private Vector items = new Vector();

    /**
     * adds an element to the internal list.
     */
    public void add(GraphEdge node) {
        items.addElement(node);
    }

    public int size() {
        return items.size();
    }

    public GraphEdge get(int index) {
        return (GraphEdge) items.elementAt(index);
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A separator follows every item, so items a and b print as "< a, b,  >" and an empty list
        // prints as "<  >".
        sb.append("< ");
        for (Iterator i = items.iterator(); i.hasNext();) {
            sb.append(i.next().toString());
            sb.append(", ");
        }
        sb.append(" >");
        return sb.toString();
    }

    public void sort() {
        // The order afterwards is whatever GraphModel.shuffle leaves in the Vector; no comparison
        // happens here.
        GraphModel.shuffle(items);
    }

}
