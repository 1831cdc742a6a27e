package app.construction;

import java.awt.Graphics2D;

public abstract class RenderNode {

	public abstract int getLevel();

	public abstract void setNext(RenderNode node);
	
	public abstract RenderNode getNext();
	
	
	public RenderNode next;
	
	public RenderNode previous;
	
	public void onReset() {
	}
	
	
	public abstract void draw(Graphics2D g,Renderer pre,Bitmap info);
	
	/**
	 * Registers the renderer and this node in the given info,
	 * creating a new one if none is passed.
	 */
	public Bitmap collectInfo(Renderer proxy,Bitmap info) {
		// A null info starts a new collection. Callers pass the returned object on to keep adding
		// to it.
		if(info == null) {
			info = new Bitmap();
		}
		// The renderer is registered before the node.
		info.addRenderer(proxy);
		info.addNode(this);
		return info;
	}
	
}
