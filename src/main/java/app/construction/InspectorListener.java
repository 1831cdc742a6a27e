/*
 * Callbacks to an inspector: a full refresh, or a change to one attribute.
 */
package app.construction;

public abstract interface InspectorListener
{
    public abstract void onRefresh();

    public abstract void onAttributeChanged(Attribute2 attribute);
}
