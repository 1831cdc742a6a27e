/*
 * Keeps, for each attribute, the set of element infos that carry it, and tells observers when an
 * attribute gains its first element or loses its last. Attributes are grouped by getOrder, and
 * inside a group they are sorted by priority and then id. elementIterator walks the groups in
 * ascending order and yields only attributes whose set is not empty.
 */
package app.construction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class ElementIndex {
	private final static Logger LOG = Logger.getLogger("de.telnetec.inspector.Tab");

	/**
	 * Index i holds the map for attributes of order i. Only add grows this list, so other calls
	 * with a higher order throw IndexOutOfBoundsException.
	 */
	private ArrayList buckets = new ArrayList();
	private final Comparator elementComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			Attribute2 e1 = (Attribute2)o1;
			Attribute2 e2 = (Attribute2)o2;
			int cmp = e1.getPriority() - e2.getPriority();
			if (cmp == 0)
				cmp = e1.getId() - e2.getId();
			return cmp;
		}
	};
	/**
	 * Infos in a set are compared by hashCode alone, so two distinct infos with equal hash codes
	 * are stored as one.
	 */
	private final Comparator hashComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			int h1 = o1.hashCode();
			int h2 = o2.hashCode();
			return h1 < h2 ? -1 : (h1 == h2 ? 0 : 1);
		}
	};
	private Vector listeners = new Vector();

	public void add(Attribute2 attr, AttributeInfo element) {
		while (buckets.size() <= attr.getOrder()) {
			buckets.add(new TreeMap(elementComparator));
		}
		TreeSet bucket = getBucket(attr);
		bucket.add(element);
		if (bucket.size() == 1)
			fireAdded(attr);
	}

	private void fireAdded(Attribute2 attr) {
		for (int i = 0; i < listeners.size(); ++i)
			((AttributeObserver)listeners.elementAt(i)).onAttributeAdded(attr);
	}

	/**
	 * The set is created on the first lookup, which is why sets can be empty and why the iterator
	 * skips them.
	 */
	private TreeSet getBucket(Attribute2 attr) {
		TreeMap map = (TreeMap)buckets.get(attr.getOrder());
		TreeSet set = (TreeSet)map.get(attr);
		if (set == null) {
			set = new TreeSet(hashComparator);
			map.put(attr, set);
		}
		return set;
	}

	public void remove2(Attribute2 attr, AttributeInfo element) {
		TreeSet bucket = getBucket(attr);
		bucket.remove(element);
		// The event fires whenever the set is empty afterwards, also when the element was not in
		// it.
		if (bucket.isEmpty()) {
			fireRemoved(attr);
		}
	}

	private void fireRemoved(Attribute2 attr) {
		for (int i = 0; i < listeners.size(); ++i)
			((AttributeObserver)listeners.elementAt(i)).onAttributeRemoved(attr);
	}

	public void addListener(AttributeObserver o) {
		listeners.addElement(o);
	}

	public void setValue(Attribute2 attr, Value val, Document doc) {
		TreeSet bucket = getBucket(attr);
		if (LOG.isDebugEnabled())
			LOG.debug("setvalue attribute = " + attr + "to " + attr.format(val) + " in " + bucket);
		for (Iterator it = bucket.iterator(); it.hasNext();) {
			AttributeInfo o = (AttributeInfo)it.next();
			try {
				// The attribute may apply the value itself; when it does not, the element saves
				// it. A failure is logged and the loop goes on with the next element.
				if (!attr.tryApply(doc, val, o))
					o.save(attr, val);
		    } catch (IllegalValueException e) {
				LOG.error("illegal value", e);
		    } catch (UnsupportedAttributeException e) {
			    LOG.warn("error 123", e);
		    }
		}
	}

	public Iterator elementIterator() {
		return new Iterator() {
			private TreeMap nextBucket;
			public Iterator bucketIterator = buckets.iterator();
			public Iterator keyIterator;
			public Attribute2 attribute;
			private TreeMap keyMap;
			{
				if (bucketIterator.hasNext())
					nextBucket = (TreeMap)bucketIterator.next();
				keyIterator = null;
				advance();
			}
			private void advance() {
				if (keyIterator == null && nextBucket != null) {
					keyMap = nextBucket;
					keyIterator = nextBucket.keySet().iterator();
					if (bucketIterator.hasNext())
						nextBucket = (TreeMap)bucketIterator.next();
					else
					    nextBucket = null;
				}
				if (keyIterator == null) {
					attribute = null;
					return;
				}
				if (keyIterator.hasNext()) {
					attribute = (Attribute2)keyIterator.next();
					if (((TreeSet)keyMap.get(attribute)).isEmpty()) {
						advance();
					}
				} else {
					keyIterator = null;
					advance();
				}
			}
			public boolean hasNext() {
				return attribute != null;
			}
			public Object next() {
				Attribute2 next = attribute;
				advance();
				return next;
			}
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public Object getValue(Attribute2 attr) {
		TreeSet bucket = getBucket(attr);
		return attr.getValueOf(bucket);
	}
}
