/*
 * Sets the text of a wrapped text element and marks its construction dirty; a non-text element
 * makes the constructor throw ClassCastException.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class TextElementUpdater
{
	private TextElement textElement;

	public TextElementUpdater(PGElement element)
	{
		textElement = (TextElement)element;
	}
	
	public void setText(String text)
	{
		textElement.setText(text);
		textElement.construction.markDirty();
	}
}
