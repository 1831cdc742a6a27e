/*
 * Passes itself to a visitor's visit method and ignores the string argument.
 */
package app.construction;

public class SceneNode extends Attribute2 {
	public SceneNode(int color, int frame, int blendmode, int clip) {
		super(color, frame, blendmode, clip);
	}

	public void accept(Visitor v, String s) {
		v.visit(this);
	}
}
