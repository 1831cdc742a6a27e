/*
 * A paint target that accepts an AWT layout manager and child targets, optionally placed in named
 * cells.
 */
package app.construction;

import java.awt.LayoutManager;

public interface LayoutTarget extends PaintTarget {
	void setLayout(LayoutManager mgr);
	void add(PaintTarget t);
	void addCell(String pos, PaintTarget t);
}
