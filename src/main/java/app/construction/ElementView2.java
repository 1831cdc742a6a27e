/*
 * A text row for one element in a viewport; it adds nothing to AbstractTextRow.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class ElementView2 extends AbstractTextRow
{
    
	public ElementView2(PGElement element, ViewPort viewPort) 
	{
		super(element, viewPort);
	}
}
