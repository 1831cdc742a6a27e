package app.construction;

/**
 * The store that ProjectiveTransformation saves matrixB and matrixC into and restores them from.
 * It is built with 7.
 */
public class ElementType extends LevelVectorStore {
	
	public ElementType() {
		super(7);
	}
	
}
