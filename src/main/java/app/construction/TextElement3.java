/*
 * A formula node holding a screen position and a label; describe and getCaption both return the
 * label, and moveBy shifts x and y by the same amount and returns the node, e.g. (10,20) moved by
 * 5 becomes (15,25).
 */
package app.construction;

public class TextElement3 extends FormulaNode
{
	public int posX;
	public int posY;
	public String label2;


	public TextElement3(int posX, int posY, String label2, CindyScriptCompiler compiler)
	{
		super(compiler);

		this.posX = posX;
		this.posY = posY;
		this.label2 = label2;
	}


	public String describe()
	{
		return label2;
	}

	public int getPosX()
	{
		return posX;
	}

	public void setPosX(int posX)
	{
		this.posX = posX;
	}

	public int getPosY()
	{
		return posY;
	}

	public void setPosY(int posY)
	{
		this.posY = posY;
	}

	public String getCaption()
	{
		return label2;
	}

	public int getKind()
	{
		return 12;
	}

	public TextElement3 moveBy(int d)
	{

		this.posX+=d;
		this.posY+=d;
		return this;
	}

}
