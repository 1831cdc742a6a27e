/*
 * An AWT layout manager that places components in rows described by short constraint strings.
 * addLayoutComponent only records each constraint with its component and marks the layout dirty.
 * ensureLayout then replays every record through layoutEntry to rebuild the row lists, widths,
 * heights and slot counts. layoutContainer walks those rows, sharing the container's spare width
 * among springs and stretched components and its spare height among 'M' components.
 * preferredLayoutSize closes a row left open by adding a "*n" entry before it measures.
 */
package app.construction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

public class EasyLayout implements LayoutManager {
	private static final Logger log = Logger.getLogger("de.telnetec.toolkit.EasyLayout");

	/**
	 * Widest row so far, taken when a row is ended by 'n' or 'N'.
	 */
	public int maxRowWidth = 0;

	/**
	 * Starts at hgap with the first entry, then grows by each ended row's height, plus hgap when
	 * the row ends with 'n'.
	 */
	public int totalHeight = 0;

	public int rowWidth = 0;

	public int rowGap = 0;

	public int colGap = 0;

	/**
	 * Each row is a Vector of tokens: "+", "-", "*", "M" or "C" followed by its component, Double
	 * scale markers, and plain components.
	 */
	public Vector rows = new Vector();

	public Vector rowWidths = new Vector();

	public Vector rowHeights = new Vector();

	/**
	 * One Boolean per row, true when the row ended with 'n', which adds an hgap below it.
	 */
	public Vector rowExtraGap = new Vector();

	public Vector currentRow = null;

	/**
	 * Per row, the number of '*', 'M' and 'C' entries, which is the number of slots that share the
	 * spare width.
	 */
	public Vector rowComponentCounts = new Vector();

	/**
	 * True right after a row break; if it is false when the layout is measured,
	 * preferredLayoutSize appends "*n".
	 */
	private boolean rowEnded = false;

	/**
	 * Set by every add or remove, and by any entry with a 0x0 preferred size, so that ensureLayout
	 * rebuilds.
	 */
	private boolean dirty = true;

	public int hgap = 4;

	/**
	 * Pixels that a '+' adds to the row; a '-' takes away minusStep.
	 */
	public int plusStep = 15;

	public int minusStep = 3;

	public int currentComponentCount = 0;

	public int rowMaxHeight = 0;

	/**
	 * Computed once from hgap's initial value of 4, so it is 8 even if hgap changes later; it is
	 * the least row height that a '+' or '-' gives.
	 */
	public int doubleGap = 2 * hgap;

	private Vector constraints = new Vector();

	private Vector components = new Vector();

	/**
	 * Number of 'M' entries, which share the spare height.
	 */
	private int flexCount = 0;

	/**
	 * Halved by each '<' and applied to the next 'c' component, then reset to 1.
	 */
	private double scale = 1.0;

	/**
	 * Set from the Double markers during layout and carried to the plain components that follow.
	 */
	private double currentScale = 1.0;

	public EasyLayout() {
	}

	/**
	 * A null component becomes a zero-size EmptyComponent, so pure spacing constraints such as "+"
	 * or "n" can be added; constraints and components stay index-matched in two vectors.
	 */
	public void addLayoutComponent(String constraint, Component comp) {
		log.debug(constraint + " + " + comp);
		dirty = true;
		if (comp == null) {
			comp = new EmptyComponent();
		}
		if (log.isDebugEnabled())
			log.debug("Adding " + comp + " at " + constraint);
		constraints.addElement(constraint);
		components.addElement(comp);
	}

	// Each constraint character adds a gap, a spring, a component or a line break to the current row.
	private void layoutEntry(String constraint, Component comp) {
		// A constraint of exactly "0" adds nothing to the layout.
		if (constraint.equals("0")) {
			return;
		}
		if (log.isDebugEnabled())
			log.debug("Really adding " + comp + " at " + constraint);
		if (totalHeight == 0)
			totalHeight = hgap;
		Dimension d = comp.getPreferredSize();
		// A 0x0 preferred size leaves the layout dirty, so the next ensureLayout rebuilds again.
		if (d.height == 0 && d.width == 0) {
			dirty = true;
		}
		if (log.isDebugEnabled())
			log.debug("Dimension is " + d);
		if (currentRow == null)
			currentRow = new Vector();
		for (int i = 0; i < constraint.length(); i++) {
			char c = constraint.charAt(i);
			switch (c) {
			case '+':
				currentRow.addElement("+");
				rowWidth += plusStep;
				if (doubleGap > rowMaxHeight)
					rowMaxHeight = doubleGap;
				rowEnded = false;
				break;
			case '-':
				currentRow.addElement("-");
				rowWidth -= minusStep;
				if (doubleGap > rowMaxHeight)
					rowMaxHeight = doubleGap;
				rowEnded = false;
				break;
			case '*':
				currentRow.addElement("*");
				currentComponentCount++;
				rowEnded = false;
				break;
			case 'M':
				currentRow.addElement("M");
				currentRow.addElement(comp);
				currentComponentCount++;
				rowWidth += d.width + hgap;
				if (d.height > rowMaxHeight)
					rowMaxHeight = d.height;
				rowEnded = false;
				flexCount++;
				break;
			case 'C':
				currentRow.addElement("C");
				currentRow.addElement(comp);
				currentComponentCount++;
				rowWidth += d.width + hgap;
				if (d.height > rowMaxHeight)
					rowMaxHeight = d.height;
				rowEnded = false;
				break;
			// A scale other than 1 is stored before the component, and a 1.0 marker always follows
			// it. Example: "<<c" on a 40x20 component stores 0.25, adds 10 + hgap to the row width
			// and at most 5 to the row height. 'c' does not count as a slot, so it gets no spare
			// width.
			case 'c':
				if (scale != 1.0)
					currentRow.addElement(new Double(scale));
				currentRow.addElement(comp);
				rowWidth += d.width * scale + hgap;
				if (d.height * scale > rowMaxHeight)
					rowMaxHeight = (int) (d.height * scale);
				rowEnded = false;
				scale = 1.0;
				currentRow.addElement(new Double(scale));
				break;

			case '<':
				scale = scale / 2.0;
				break;
			// Ends the row, adding a trailing hgap to its width. Example: a 50x20 component with
			// "c" then "n" gives a row width of 50+4+4=58 and adds 20+4 to totalHeight.
			case 'n':
			case 'N':
				rowWidth += hgap;
				if (rowWidth > maxRowWidth)
					maxRowWidth = rowWidth;
				totalHeight += rowMaxHeight + (c == 'n' ? hgap : 0);
				rowHeights.addElement(new Integer(rowMaxHeight));
				rowExtraGap.addElement(new Boolean(c == 'n'));
				rowWidths.addElement(new Integer(rowWidth));
				rowComponentCounts.addElement(new Integer(currentComponentCount));
				rowMaxHeight = 0;
				rows.addElement(currentRow);
				currentRow = new Vector();
				rowWidth = 0;
				currentComponentCount = 0;
				rowEnded = true;
				break;
			}
		}
	}

	/**
	 * Removes the specified component from the layout.
	 */
	public void removeLayoutComponent(Component comp) {
		// Only the first matching entry and its constraint are removed.
		log.debug(" - " + comp);
		dirty = true;
		int idx = components.indexOf(comp);
		if (idx != -1) {
			components.removeElementAt(idx);
			constraints.removeElementAt(idx);
		}
	}

	/**
	 * Calculates the preferred size dimensions for the specified container,
	 * given the components it contains.
	 *
	 * @see #minimumLayoutSize
	 */
	public Dimension preferredLayoutSize(Container parent) {
		// rowEnded is only valid after a rebuild, hence the first ensureLayout. The added "*n"
		// marks the layout dirty, so the second call rebuilds with the row closed. The entry stays
		// recorded, so later rebuilds close that row as well.
		Insets insets = parent.getInsets();
		ensureLayout();
		if (!rowEnded)
			addLayoutComponent("*n", null);
		ensureLayout();
		Dimension dimension = new Dimension(maxRowWidth + insets.left + insets.right, totalHeight + insets.top
				+ insets.bottom);
		log.debug(this + " pref layout size " + dimension);
		return dimension;
	}

	/**
	 * dirty is cleared before the replay so that an entry with a 0x0 size can set it again.
	 */
	private void ensureLayout() {
		if (!dirty)
			return;
		dirty = false;
		resetLayout();
		for (int i = 0; i < components.size(); i++) {
			Component c = (Component) components.elementAt(i);
			layoutEntry((String) constraints.elementAt(i), c);
		}
	}

	private void resetLayout() {
		flexCount = 0;
		maxRowWidth = 0;
		totalHeight = 0;
		rowWidth = 0;
		rowGap = 0;
		colGap = 0;
		rows = new Vector();
		rowWidths = new Vector();
		rowHeights = new Vector();
		rowExtraGap = new Vector();
		currentRow = null;
		rowComponentCounts = new Vector();
		rowEnded = false;
	}

	/**
	 * Calculates the minimum size dimensions for the specified container, given
	 * the components it contains.
	 *
	 * @see #preferredLayoutSize
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * Lays out the container in the specified panel.
	 *
	 * @see java.awt.Container
	 */
	public void layoutContainer(Container parent) {
		ensureLayout();
		Dimension d = parent.getSize();
		Insets insets = parent.getInsets();
		d.width -= insets.left + insets.right;
		d.height -= insets.top + insets.bottom;
		int currentY = hgap + insets.top;
		int flexLeft = flexCount;
		// Spare height is shared among 'M' components, each taking moreHeight/flexLeft of what is
		// left, so the last one absorbs the rounding.
		int moreHeight = d.height - totalHeight;
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.elementAt(i);
			int rowWidth = ((Integer) rowWidths.elementAt(i)).intValue();
			int segs = ((Integer) rowComponentCounts.elementAt(i)).intValue();
			int currentX = hgap + insets.left;
			// Each '*', 'M' or 'C' takes moreWidth/segs of the width left. Example: 30 spare
			// pixels over 4 slots give 7, 7, 8 and 8. A row with no slots never divides.
			int moreWidth = d.width - rowWidth;
			int localMax = 0;
			for (int j = 0; j < row.size(); j++) {
				Object colComponent = row.elementAt(j);
				if (colComponent instanceof Double) {
					currentScale = ((Double) colComponent).doubleValue();
				} else if (colComponent.equals("+")) {
					currentX += plusStep;
				} else if (colComponent.equals("-")) {
					currentX -= minusStep;
				} else if (colComponent.equals("*")) {
					currentX += moreWidth / segs;
					moreWidth -= moreWidth / segs;
					segs--;
				} else if (colComponent.equals("M")) {
					j++;
					Component c = (Component) row.elementAt(j);
					int rh = ((Integer) rowHeights.elementAt(i)).intValue();
					c.setLocation(currentX, currentY);
					Dimension d2 = c.getPreferredSize();
					Dimension newDimension = new Dimension(d2.width + moreWidth / segs, d2.height + moreHeight / flexLeft);
					moreWidth -= moreWidth / segs;
					segs--;
					moreHeight -= moreHeight / flexLeft;
					flexLeft--;
					c.setSize(newDimension);
					if (newDimension.height > localMax)
						localMax = newDimension.height;
					currentX += newDimension.width + hgap;
				} else if (colComponent.equals("C")) {
					j++;
					Component c = (Component) row.elementAt(j);
					int rh = ((Integer) rowHeights.elementAt(i)).intValue();
					c.setLocation(currentX, currentY);
					Dimension d2 = c.getPreferredSize();
					// 'C' components take the row's recorded height, not their own preferred
					// height.
					Dimension newDimension = new Dimension(d2.width + moreWidth / segs, rh);
					moreWidth -= moreWidth / segs;
					segs--;
					c.setSize(newDimension);
					if (newDimension.height > localMax)
						localMax = newDimension.height;
					currentX += newDimension.width + hgap;
				} else if (colComponent instanceof Component) {
					Component c = (Component) colComponent;
					Dimension d2 = c.getPreferredSize();
					d2.width *= currentScale;
					d2.height *= currentScale;
					// Plain components are centred vertically within the row's recorded height,
					// which was stored already scaled.
					int dy = (((Integer) rowHeights.elementAt(i)).intValue() - d2.height) / 2;
					c.setLocation(currentX, currentY + dy);
					c.setSize(d2);
					if (d2.height > localMax)
						localMax = d2.height;
					currentX += d2.width + hgap;
				}
			}

			// A row advances y by the tallest height actually set in it, which for 'M' includes
			// its share of spare height, not by the recorded row height.
			if (rows.size() > 1)
				currentY += localMax;

			if (((Boolean) rowExtraGap.elementAt(i)).equals(Boolean.TRUE))
				currentY += hgap;

		}

	}

}
