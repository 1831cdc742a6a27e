/*
 * Pooled render node that draws a string at a position with a font size through the renderer.
 * Nodes come from create, which takes one from the pool and sets its fields, and onReset returns
 * the node to the pool.
 */
package app.construction;

import java.awt.Graphics2D;

public class TextShape
	extends RenderNode
{

	public int getLevel()
	{
		return 24;
	}

	private String text = "";
  
  private int fontSize = 0;

	private int posX = 0;

	private int posY = 0;

	private static Pool pool = new Pool(new ContentProvider()
	{
		public RenderNode getContent()
		{
			return (new TextShape());
		}
	});
	
	public void onReset()
	{
		pool.release(this);
	}

	
	public void draw(Graphics2D g, Renderer renderer, Bitmap bitmap)
	{
		renderer.drawText(text,fontSize,posX,posY,g);
	}

	public static TextShape create(String text, int fontSize, int posX, int posY)
	{
		TextShape result = (TextShape) pool.acquire();
		result.set(text,fontSize,posX,posY);
		return (result);
	}

	public void set(String text, int fontSize, int posX, int posY)
	{
		this.text = text;
    this.fontSize = fontSize;
		this.posX = posX;
		this.posY = posY;
	}

	/**
	 * getNext returns a new pooled node with the same fields, while setNext copies the fields of
	 * another node into this one; that node must be a TextShape or the cast throws.
	 */
	public RenderNode getNext()
	{
		return(create(text,fontSize,posX,posY));
	}

	public void setNext(RenderNode node)
	{
		TextShape mine = (TextShape) node;
		set(mine.text,mine.fontSize,mine.posX,mine.posY);
	}
}
