/*
 * Holds RenderNodes as a singly linked queue in which each node's previous field points to the
 * node after it, so every walk goes from head to tail through previous. add appends at the tail
 * and removeFirst takes from the head, and both keep tail null whenever head is null. paintAll and
 * refreshAll turn each node into a Bitmap through collectInfo.
 */
package app.construction;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class DrawableList {

    public RenderNode head;
    public RenderNode tail;

    public boolean isEmpty() {
        return head == null;
    }

    /**
     * Throws a NullPointerException on an empty list, so check isEmpty first; clearing
     * result.previous lets the node pass add's check again.
     */
    public RenderNode removeFirst() {
        RenderNode result = head;
        head = head.previous;
        result.previous = null;
        if (head == null) {
            tail = null;
        }
        return result;
    }

    public void disposeAll() {
        while (head != null) {
            removeFirst().onReset();
        }
    }

    public void addAll(DrawableList o) {
        RenderNode d = o.head;
        while (d != null) {
            add(d.getNext());
            d = d.previous;
        }
    }

    public void add(RenderNode d) {
        // A node whose previous is set still points on to further nodes, which appending would
        // splice in behind the tail, so it is rejected.
        if (d.previous != null) {
            throw new RuntimeException("internal list adding problem");
        } else {
            if (tail == null) {
                tail = d;
                tail.previous = null;
                head = d;
            } else {
                tail.previous = d;
                tail = d;
                tail.previous = null;
            }
        }
    }

    /**
     * paint all elements of this list to the passed in argument
     */
    public void paintAll(Renderer renderer, Graphics2D g) {
        RenderNode d = head;
        while (d != null) {
            Bitmap holder = null;
            holder = d.collectInfo(renderer, holder);
            holder.draw(g);
            holder.dispose();

            d = d.previous;
        }
    }

    public Iterator iterator() {
        return new Iterator() {
            public RenderNode current = head;

            public boolean hasNext() {
                return current != null;
            }

            public Object next() {
                RenderNode result = current;
                current = current.previous;
                return result;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public ArrayList refreshAll(ArrayList holders, Renderer buffer) {
        RenderNode d = head;
        int i = 0;
        while (d != null) {
            // reuse an existing holder where there is one
            if (holders.size() > i) {
                holders.set(i, d.collectInfo(buffer, (Bitmap) holders.get(i)));
            } else {
                holders.add(d.collectInfo(buffer, null));
            }

            d = d.previous;
            i++;
        }
        // dispose holders left over beyond the end of the list
        while (i < holders.size()) {
            ((Bitmap) holders.get(holders.size() - 1)).dispose();
            // Removing from the end avoids shifting elements. With 5 holders and 3 nodes, i is 3,
            // and the holders at 4 and then 3 are disposed and removed.
            holders.remove(holders.size() - 1);
        }

        return holders;
    }
}
