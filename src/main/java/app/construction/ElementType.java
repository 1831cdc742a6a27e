package app.construction;

/**
 * The store that ProjectiveTransformation saves matrixB and matrixC into and restores them from.
 * It is built with 7.
 */
public class ElementType extends LevelVectorStore {
	
	public ElementType() {
		super(7);
	}

	/**
	 * Registers an element's value (a vector or a matrix) with the store, as addItem; an element
	 * reads its values into the store when its handler is added.
	 */
	public void read(ChainLink item) {
		addItem(item);
	}

	/** Takes a value out of the store again, as removeItem. */
	public void write(ChainLink item) {
		removeItem(item);
	}

	/** Registers a matrix, as read. */
	public void readMatrix(Matrix3 m) {
		addItem(m);
	}

	/** Takes a matrix out of the store again, as write. */
	public void writeMatrix(Matrix3 m) {
		removeItem(m);
	}
	
}
