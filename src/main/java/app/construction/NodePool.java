/*
 * Keeps spare jobs in a singly linked free list for reuse, creating new ones from the factory only
 * when the list is empty.
 */
package app.construction;

/**
 * Simple linked list for quick reuse of nodes
 */
public class NodePool {
	private static final Logger log = Logger
			.getLogger("de.telnetec.kernel.JobCache");

	private Job head;
	private Job tail;
	private int size;

	/**
	 * Maximum number of nodes kept in the cache.
	 */
	private int capacity;
	private ElementFactory factory;
	private String name;

	public NodePool(ElementFactory factory) {
		this(factory, 5, 50);
	}

	private int inUse;
	
	public NodePool(ElementFactory factory, int initialCapacity, int desiredCapacity) {
		this.factory = factory;
		this.capacity = desiredCapacity;
		// Prefills the list by releasing new jobs; each release lowers inUse, so it is set back to
		// zero afterwards.
		for (int i = 0; i < initialCapacity; i++) {
			release(factory.create());
		}
		if (log.isDebugEnabled())
			name = factory.getClass().getName();
		
		inUse=0;
	}

	public synchronized void release(Job i) {
		inUse--;
		
		// A full list drops the job instead of linking it; the one-argument constructor prefills 5
		// and caps at 50.
		if (size >= capacity)
			return;

		i.next = null;
		if (head == null) {
			head = i;
			tail = i;
		} else {
			tail.next = i;
			tail = i;
		}
		size++;
		if (log.isDebugEnabled()) {
			logCount++;
			if (logCount % 50 == 0)
				log.info(name + "/" + logCount + "/ret: " + size);
		}

	}

	public synchronized Job acquire() {
		inUse++;
		
		if (head != null) {
			Job i = head;
			head = head.next;
			size--;
			if (log.isDebugEnabled()) {
				logCount++;
				if (logCount % 50 == 0)
					log.info(name + "/" + logCount + "/get: " + size);
			}
			return i;
		} else {
			if (log.isDebugEnabled()) {
				logCount++;
				log.info(name + "/" + logCount + ": Create.");
			}
			return factory.create();
		}
	}
	
	public int getInUse() {
		return inUse;
	}

	private int logCount;

}
