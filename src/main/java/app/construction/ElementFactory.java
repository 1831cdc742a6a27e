/*
 * Creates new Job instances on request; the event handler pool uses it to make new entries.
 */
package app.construction;

public interface ElementFactory {
	Job create();
}
