package app.construction;

/**
 * Colour and brightness go to Attribute2. The offsets cannot change after construction.
 */
public class OffsetShape extends Attribute2 {
	private int offsetX;
	private int offsetY;

	public OffsetShape(int red, int green, int blue, int brightness, int offsetX, int offsetY) {
		super(red, green, blue, brightness);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}


	public void accept(Visitor visitor, String path) 
	{
		// path is not passed on to the visitor.
		visitor.visit(this);
	}

	/**
	 * Gets the offsetX attribute of the OffsetShape object
	 *
	 * @return   The offsetX value
	 */
	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * Gets the offsetY attribute of the OffsetShape object
	 *
	 * @return   The offsetY value
	 */
	public int getOffsetY() {
		return offsetY;
	}
}
