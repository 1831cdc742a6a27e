/*
 * Contract for an attribute node: it lists its attributes, saves a Value into or reads one from an
 * Attribute2, and exposes child nodes. EMPTY_NODES is a shared zero-length array.
 */
package app.construction;

import java.util.Vector;

public interface AttributeInfo {
	AttributeInfo[] EMPTY_NODES = new AttributeInfo[0];
	Vector getAttributes();
	void setAttribute(ElementItem ei, ElementItem elem2);
	void save(Attribute2 attr, Value value) throws IllegalValueException, UnsupportedAttributeException;
	Object read(Attribute2 attr, AttributeReader reader) throws UnsupportedAttributeException;
	AttributeInfo[] getChildren();
    void addChild(InspectorListener child);
    void removeChild(InspectorListener child);
}
