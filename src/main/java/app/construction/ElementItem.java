/*
 * Pairs a display label with an optional geometry element; toString returns only the label.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class ElementItem
{

	public String label;
	public PGElement element;
	
	public ElementItem(String label)
	{
		this.label = label;
	}
	
	public void setElement(PGElement element)
	{
		this.element = element;
	}
	
	public String toString()
	{
		return label;
	}
	
}
