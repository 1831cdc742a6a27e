/*
 * A pair of callbacks that is told when an attribute is added or removed.
 */
package app.construction;

public interface AttributeObserver {
	public void onAttributeAdded(Attribute2 ch);
	public void onAttributeRemoved(Attribute2 ch);
}
