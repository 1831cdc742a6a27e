/*
 * An element whose value text is the formatter's rendering of its value, and whose renderer comes
 * from the visitor's overload for this type.
 */
package app.construction;

public class AreaElement extends ComplexNumberElement {

	private static String TYPE_NAME = "PGArea";
	
	public String getValueString(AttributeReader formatter) {
		StringBuffer buffer = new StringBuffer(30);
		formatter.append(buffer, value);
		return buffer.toString();
	}

	public ElementView createRenderer(ElementVisitor visitor) {
		return visitor.createRenderer(this);
	}

}
