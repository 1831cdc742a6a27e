/*
 * Pooled render node that draws a triangle from three vertices. Vertices are assigned into Vec
 * fields the node owns, never stored by reference, and create takes a node from the pool while
 * onReset returns it.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class TriangleShape
	extends RenderNode
{

	public int getLevel()
	{
		return 5;
	}

	private Vec point1 = new Vec();
	
	private Vec point2 = new Vec();
	
	private Vec point3 = new Vec();

	
	private static Pool pool = new Pool(new ContentProvider()
	{
		public RenderNode getContent()
		{
			return (new TriangleShape());
		}
	});
	
	public void onReset()
	{
		pool.release(this);
	}

	
	public void draw(Graphics2D g, Renderer renderer, Bitmap bitmap)
	{
		renderer.drawTriangle(point1, point2, point3, g);
	}

	public static TriangleShape create(Vec point1, Vec point2, Vec point3)
	{
		TriangleShape result = (TriangleShape) pool.acquire();
		result.set(point1,point2,point3);
		return (result);
	}

	public void set(Vec point1, Vec point2, Vec point3)
	{
		this.point1.assign(point1);
		this.point2.assign(point2);
		this.point3.assign(point3);
	}

	public RenderNode getNext()
	{
		return(create(point1,point2,point3));
	}

	/**
	 * The argument must be a TriangleShape, or the cast throws; its vertices are copied into this
	 * node's own Vecs.
	 */
	public void setNext(RenderNode node)
	{
		TriangleShape mine = (TriangleShape) node;
		set(mine.point1,mine.point2,mine.point3);
	}
}
