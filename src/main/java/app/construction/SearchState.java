/*
 * Search progress that starts with no index (-1), no best distance and nothing found; reset
 * restores exactly that state.
 */
package app.construction;

public class SearchState {
	public int index;
	public int bestDistance;
	public boolean found;

	public SearchState() {
		index = -1;
		bestDistance = Integer.MAX_VALUE;
		found = false;
	}

	public void reset() {
		index = -1;
		bestDistance = Integer.MAX_VALUE;
		found = false;
	}
}
