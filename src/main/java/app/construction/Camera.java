/*
 * A paint target with settable 3D scale, frame and layer, plus update.
 */
package app.construction;

public interface Camera extends PaintTarget {
	public void setScale(double x, double y, double z);
	public void setFrame(int frame);
	public void setLayer(int layer);
	public void update();
}
