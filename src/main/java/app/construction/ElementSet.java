/*
 * Keeps elements in twelve Vector buckets chosen by runtime type, so the elements of one type can
 * be counted and indexed without scanning the rest. add picks the bucket by the first instanceof
 * test that matches, buckets are created lazily, and each getSlotN or countSlotN reads one bucket,
 * returning null or 0 when it is missing. Whole-set operations such as getAt, toArray, toString2,
 * size, first and last walk the buckets in index order, so that order, not insertion order, is the
 * order of the set.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;

import java.util.Vector;

public class ElementSet {
	
	/**
	 * Indexed 0 to 11. An entry stays null until its first element is added, and clearAll empties
	 * buckets but keeps them.
	 */
	public Vector buckets[];
	
	/**
	 * Starting capacity for every bucket created later, and for copies.
	 */
	private int initialCapacity;
	
		public ElementSet() {
			this(10);
		}

		public ElementSet(int capacity) {
			buckets = new Vector[12];
			initialCapacity = capacity;
		}

		public PGElement get(int slot, int offset) {
			// Null for a missing bucket or an offset past its end; a negative offset makes
			// elementAt throw.
			Vector b = buckets[slot]; 
			if(b == null || offset >= b.size()) {
				return null;
			}
			return (PGElement)buckets[slot].elementAt(offset);
		}

		public Point2 getSlot0(int offset) {
			return (Point2) get(0, offset);
		}

		public ElementData getSlot5(int offset) {
			return (ElementData) get(5, offset);
		}

		public PointConstruction getSlot1(int offset) {
			return (PointConstruction) get(1, offset);
		}

		public ArrowSegment getArrowSegmentAt(int offset) {
			// The index counts only ArrowSegments in slot 1: with slot 1 holding [A, P, B], where
			// A and B are ArrowSegments, offset 1 returns B.
			int pos = -1;
			for (int i = 0; i < countSlot1(); i++)
				if (getSlot1(i) instanceof ArrowSegment) {
					pos++;
					if (pos == offset)
						return (ArrowSegment) getSlot1(i);
				}		
			return null;
		}
		
		public ComplexNumberElement getSlot3(int offset) {
			return (ComplexNumberElement) get(3, offset);
		}

		public Line getSlot2(int offset) {
			return (Line) get(2, offset);
		}

		public Polygon2 getSlot4(int offset) {
			return (Polygon2) get(4, offset);
		}

		public TextElement getSlot7(int offset) {
			return (TextElement) get(7, offset);
		}
		
		public PGElement getSlot11(int offset) {
			return get(11, offset);
		}

		public Transform2 getSlot8(int offset) {
			return (Transform2) get(8, offset);
		}

	public de.telnetec.geometry.PGTG getSlot10(int offset) {
			return (de.telnetec.geometry.PGTG) get(10, offset);
		}
		
		public void clearAll() {
			for (int i = 0; i < buckets.length; i++) {
				if (buckets[i] != null)
					buckets[i].removeAllElements();
			}
		}

		/**
		 * puts the element into the slot for its type
		 * 
		 * @param e
		 */
		public void add(PGElement e) {
			// The order of the tests matters: an element that matches several types goes to the
			// first one tested. Anything unmatched goes to slot 11, and add never fills slot 6.
			if (e instanceof Point2) {
				addToSlot(0,e);
			} else if (e instanceof PointConstruction) {
				addToSlot(1,e);
			} else if (e instanceof ElementData) {
				addToSlot(5,e);
			} else if (e instanceof Line) {
				addToSlot(2,e);
			} else if (e instanceof Polygon2) {
				addToSlot(4,e);
			} else if (e instanceof ComplexNumberElement) {
				addToSlot(3,e);
			} else if (e instanceof ElementHandler) {
				addToSlot(9,e);
			} else if (e instanceof Transform2) {
				addToSlot(8,e);
			} else if (e instanceof de.telnetec.geometry.PGTG ) {
				addToSlot(10,e);
			} else if (e instanceof TextElement) {
				addToSlot(7,e);
			} else {
				addToSlot(11,e);
			}
		}
		
		private void addToSlot(int slot,PGElement e) {
			if(buckets[slot] == null) {
				buckets[slot] = new Vector(initialCapacity);
			}
			buckets[slot].addElement(e);
		}

		public void remove(PGElement e) {
			for(int i=0;i<buckets.length;i++) {
				if(buckets[i] != null) {
					// Only the first occurrence found, in bucket order, is removed; a duplicate
					// left in the same bucket stays.
					if(buckets[i].removeElement(e)) {
						return;
					}
				}
			}
		}

		// string representation
		
		public String toString2() {
			StringBuffer sb = new StringBuffer(30);
			sb.append("(");
			// nxt stays true until the first element, so commas go only between elements, and an
			// empty set gives "()".
			boolean nxt = true;
			Vector b; 
			for(int i=0;i<12;i++) {
				b = buckets[i];
				if(b != null) {
					for(int j=0;j<b.size();j++) {
						if(nxt) {
							nxt = false;
						} else {
							sb.append(",");
						}
						sb.append(b.elementAt(j));
					}
				}
			}

			sb.append(")");
			return sb.toString();
		}
		
		public PGElement[] toArray() {
			// Sized by size() and then filled bucket by bucket in index order.
			PGElement[] myArray = new PGElement[size()];

			int j = 0;
			Vector b;
			for(int i=0;i<buckets.length;i++) {
				b = buckets[i];
				if(b != null) {
					for(int j1=0;j1<b.size();j1++) {
						myArray[j++] = (PGElement)b.elementAt(j1);											
					}				
				}
			}
			return myArray;
		}

		public ComplexNumberElement getSoleComplexNumberElement() {
			// Reads slot 7, the TextElements: with exactly one of them, it returns what
			// findLabelElement gives for it; otherwise null.
			if (countSlot7() == 1) {
				return getSlot7(0).findLabelElement();
			}

			return null;
		}

		private int countSlot(int slot) {
			if(buckets[slot] == null) {
				return 0;
			}
			return buckets[slot].size();
		}

		public int countSlot0() {
			return countSlot(0);
		}

		public int countSlot1() {
			return countSlot(1);
		}

		public int countArrowSegments() {
			int counter = 0;
			for (int i = 0; i < countSlot1(); i++) {
				if (getSlot1(i) instanceof ArrowSegment) {
					counter++;
				}
			}
			return counter;
		}

		
		public int countSlot5() {
			return countSlot(5);
		}

		public int countSlot2() {
			return countSlot(2);
		}

		public int countSlot4() {
			return countSlot(4);
		}

		public int countSlot3() {
			return countSlot(3);
		}
		
		public int countSlot8() {
			return countSlot(8);
		}

		public int countSlot10() {
			return countSlot(10);
		}
		
		public int countSlot7() {
			return countSlot(7);
		}
		
		public int countSlot11() {
			return countSlot(11);
		}
		
		public int size() {
			int count = 0;
			for(int i=0;i<buckets.length;i++) {
				count += countSlot(i);
 			}
			return count;
		}
		
		public boolean contains(PGElement e) {
			for(int i=0;i<buckets.length;i++) {
				if(buckets[i] != null && buckets[i].contains(e)) {
					return true;
				}
			}
			return false;
		}

		public PGElement getAt(int offset) {
			// Subtracts each bucket's size in turn. With 2 elements in slot 0 and 3 in slot 1,
			// offset 3 becomes 1 in slot 1 and returns that bucket's second element. An offset
			// past the end gives null.
			for (int i = 0; i < buckets.length; i++) {
				Vector v = buckets[i];
				if (v != null) {
					if (offset < v.size()) {
						return (PGElement)v.elementAt(offset);
					} else {
						offset -= v.size();
					}
				}
			}
			return null;
		}
		
		public ElementSet copy() {
			ElementSet ret = new ElementSet(initialCapacity);
			for(int i=0;i<buckets.length;i++) {
				if(buckets[i] != null && !buckets[i].isEmpty()) {
					// Vector.clone gives the copy its own list holding the same elements, so
					// adding to or removing from one set leaves the other alone. Empty buckets
					// stay null in the copy.
					ret.buckets[i] = (Vector) buckets[i].clone();
				}
			}
			return ret;
		}
		
		
		public PGElement last() {
			// The last element of the highest-numbered non-empty bucket, which matches the order
			// getAt walks.
			for (int i = buckets.length-1; i >= 0; i--) {
				Vector v = buckets[i];
				if (v != null && !v.isEmpty()) {
					return (PGElement)v.lastElement();
				}
			}			
			return null;
		}

		
		public PGElement first() {
			return getAt(0);
		}
		
		public boolean isEmpty() {
			return size() == 0;
		}
	

		// The algorithms read the store under these names as well.

		/** The point at the offset (getSlot0). */
		public Point2 getPoint(int offset) {
			return getSlot0(offset);
		}

		/** The number of points (countSlot0). */
		public int count() {
			return countSlot0();
		}

		/** The conic at the offset (getSlot5). */
		public ElementData getConic(int offset) {
			return getSlot5(offset);
		}

		/** The number of conics (countSlot5). */
		public int conicCount() {
			return countSlot5();
		}

		/** The element at the offset over all slots (getAt). */
		public PGElement getElement(int offset) {
			return getAt(offset);
		}
}
