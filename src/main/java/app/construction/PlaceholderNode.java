package app.construction;

/**
 * The last child of the script tree's root, after the groups: a leaf without children or script,
 * shown as an empty row.
 */
public class PlaceholderNode {

	public String toString() {
		return "";
	}
}
