/*
 * Callback with one visit overload for each of three element kinds.
 */
package app.construction;

public interface ElementVisitor2 {
	void visit(StrokeSequence e);
	void visit(StrokePoint e);
	void visit(Hit e);
}
